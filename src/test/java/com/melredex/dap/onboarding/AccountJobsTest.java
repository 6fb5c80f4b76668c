/*
 * Drives the account screens end to end under Robolectric against AppRule's server: logging in
 * with a wrong and then a right password, password recovery for an unknown and a known account,
 * logging out from settings, and renewing an expired session at the splash screen. Each test makes
 * its account with AppRule.signUp, either through account(), which then clears the local session
 * and cache so the device starts logged out, or directly, so the device starts logged in. Screens
 * are built or reached by taps, next() follows each tap that should start a screen, and waitFor
 * polls until an asynchronous answer has arrived.
 */
package com.melredex.dap.onboarding;

import static com.melredex.dap.testing.AppRule.idle;
import static com.melredex.dap.testing.AppRule.next;
import static com.melredex.dap.testing.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.localytics.android.Localytics;
import com.melredex.dap.R;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.onboarding.LoginActivity;
import com.melredex.dap.ui.onboarding.OnboardingActivity;
import com.melredex.dap.ui.onboarding.PasswordRecoveryActivity;
import com.melredex.dap.ui.onboarding.SplashActivity;
import com.melredex.dap.ui.settings.SettingsActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in, recovering a password, logging out and renewing the session. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * AppRule supplies the server, sign-up, unique names and wait helpers that every test here
     * uses.
     */
    @Rule public AppRule app = new AppRule();

    /** An account the server holds (password "secret1"), with nobody logged in on the device. */
    private static User account() {
        // Signing up leaves the new user logged in on the device; the two calls after it undo that
        // locally while the account stays on the server.
        User user = AppRule.signUp();
        AppPreferences.clearSession();
        // The cached data goes too, so that after a login getUser can only return the user the
        // login fetched.
        DataRepository.getInstance().clearCache();
        return user;
    }

    /**
     * Reaches the login screen the way a user does, through onboarding's login button, rather than
     * building LoginActivity directly.
     */
    private static LoginActivity loginScreen() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        onboarding.findViewById(R.id.login_button).performClick();
        return next(LoginActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * True when any activity start is queued on the application; peeking leaves it queued for a
     * later next().
     */
    private static boolean started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    @Test
    public void logInStaysOnAWrongPasswordAndOpensMainOnTheRightOne() {
        User account = account();
        LoginActivity login = loginScreen();
        TextView error = login.findViewById(R.id.login_error);
        type(login, R.id.email, account.email);
        type(login, R.id.password, "wrong-password");
        login.findViewById(R.id.login_button).performClick();
        // The login answer comes asynchronously, so the test waits for the error view instead of
        // checking right after the tap.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("The user credentials were incorrect.", error.getText().toString());
        assertFalse(started());
        assertFalse(login.isFinishing());
        assertFalse(AppPreferences.isUserLoggedIn());

        // Queued work from the failed attempt runs out before the second try.
        idle();
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_button).performClick();
        next(MainActivity.class);
        assertEquals(account.id, DataRepository.getInstance().getUser().id);
        assertEquals(account.username, AppPreferences.getUserProfile().username);
        assertTrue(AppPreferences.isUserLoggedIn());
        // The analytics customer id is a fixed prefix followed by the account id; logging out
        // clears it again.
        assertEquals("lcltx-dap-prod-" + account.id, Localytics.getCustomerId());
    }

    @Test
    public void passwordRecoveryConfirmsAKnownAccountAndFlagsAnUnknownOne() {
        User account = account();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.forgot_password_button).performClick();
        PasswordRecoveryActivity recovery = next(PasswordRecoveryActivity.class);
        EditText field = recovery.findViewById(R.id.email_username);
        View submit = recovery.findViewById(R.id.submit_button);
        // Submit stays disabled while the field is empty and turns on once it has text.
        assertFalse(submit.isEnabled());

        // A screen left while its request runs shows no dialog when the answer comes.
        PasswordRecoveryActivity left = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        type(left, R.id.email_username, account.email);
        // leaveWhileRunning taps submit and leaves the screen it is given while the request runs.
        AppRule.leaveWhileRunning(() -> {
            left.findViewById(R.id.submit_button).performClick();
            return left;
        });
        assertNull(ShadowDialog.getLatestDialog());

        // A unique name matches no account, so the server's not-found message shows on the field
        // and its error frame, and no dialog opens.
        field.setText(AppRule.unique("nobody"));
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> field.getError() != null);
        assertEquals(View.VISIBLE, recovery.findViewById(R.id.email_error_frame).getVisibility());
        assertEquals("We couldn't find an account with that email or username", field.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        idle();
        // The email comes padded with spaces, and the lookup must still find the account.
        field.setText(" " + account.email + " ");
        submit.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(recovery.getString(R.string.registration_ok_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the success dialog closes the recovery screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void logOutFromSettingsClearsTheSessionAndOpensOnboarding() {
        AppRule.signUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRule.cover(main);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.logout_button).performClick();
        // Logging out must start onboarding.
        next(OnboardingActivity.class);
        // Onboarding starts a new task: the screens of the old one close.
        AppRule.lifecycle(settings).pause().stop().destroy();
        AppRule.lifecycle(main).destroy();
        // The session flag, the access token, the cached user and the analytics id must all be
        // cleared.
        assertFalse(AppPreferences.isUserLoggedIn());
        assertNull(AppPreferences.getAccessToken());
        assertNull(DataRepository.getInstance().getUser());
        assertNull(Localytics.getCustomerId());
    }

    @Test
    public void anExpiredSessionIsRenewedAndARefusedRenewalLogsOut() {
        AppRule.signUp();
        String expired = AppPreferences.getAccessToken();
        // With its access token expired, the splash screen must renew the session through the
        // refresh token, reach main and store a different token.
        AppRule.server().expireAccessTokens();
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
        assertNotEquals(expired, AppPreferences.getAccessToken());
        assertTrue(AppPreferences.isUserLoggedIn());

        AppRule.server().expireAccessTokens();
        // With the refresh token refused as well, renewal fails, and the splash screen sends the
        // user to onboarding with the session cleared.
        AppRule.server().revokeRefreshTokens();
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(OnboardingActivity.class);
        assertFalse(AppPreferences.isUserLoggedIn());
        assertNull(AppPreferences.getAccessToken());
    }
}
