package com.melredex.dap.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melredex.dap.R;
import com.melredex.dap.api.SchedulerProvider;
import com.melredex.dap.api.SocialRepository;
import com.melredex.dap.auth.SocialLoginRepository;
import com.melredex.dap.services.response.model.AccessTokenResponse;
import com.melredex.dap.services.response.model.PreFlightDataResponse;
import com.melredex.dap.ui.onboarding.LoginActivity;
import com.melredex.dap.ui.social.TwitterAuthActivity;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.onboarding.RegistrationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import signin.FacebookSdk;
import signin.TwitterWebSignIn;

/**
 * The Facebook and Twitter jobs, driven from their screens against the replacement server and the
 * sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    @Rule public AppRule app = new AppRule();

    @Test
    public void signUpWithFacebookFillsTheFormAndCreatesAnAccountBoundToThatIdentity() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        FacebookSdk.answerWithToken(null);
        click(activity, R.id.facebook_sign_up_button);
        FacebookSdk.answerWithError(new IllegalStateException("no network"));
        click(activity, R.id.facebook_sign_up_button);
        AppRule.waitFor(() -> shows(activity, activity.getString(R.string.error_during_registration)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_container).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        String email = AppRule.unique("fb") + "@example.com";
        String token = AppRule.unique("fb-token") + "|" + email;
        FacebookSdk.answerWithToken(token);
        click(activity, R.id.facebook_sign_up_button);
        AppRule.waitFor(() -> text(activity, R.id.username).length() > 0);
        assertEquals(email, text(activity, R.id.email));
        assertEquals(View.GONE, activity.findViewById(R.id.password_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.facebook_sign_up_button).getVisibility());
        String username = text(activity, R.id.username);
        ImageView picture = activity.findViewById(R.id.profile_image);
        AppRule.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        acceptLegal(activity);
        click(activity, R.id.create_account_button);
        AppRule.next(MainActivity.class);
        User user = DataRepository.getInstance().getUser();
        assertEquals(username, user.username);
        assertEquals(email, user.email);
        assertNotNull(user.avatar);
        // The server now logs that Facebook identity in as the new account.
        new SocialRepository().loginWithFacebook(token).blockingAwait();
        assertEquals(user.id, new SchedulerProvider().fetchUser().blockingGet().id);
    }

    @Test
    public void signUpWithTwitterPrefillsTheFormFromTheWebSignInAndCreatesTheAccount() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        twitterSignIn(activity, R.id.twitter_sign_up_button, null);
        twitterSignIn(activity, R.id.twitter_sign_up_button, "");
        AppRule.waitFor(() -> shows(activity, activity.getString(R.string.error_during_registration)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.twitter_sign_up_button).getVisibility());

        twitterSignIn(activity, R.id.twitter_sign_up_button, AppRule.unique("tw"));
        AppRule.waitFor(() -> text(activity, R.id.username).length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.password_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.twitter_sign_up_button).getVisibility());
        String username = text(activity, R.id.username);
        String email = AppRule.unique("tw") + "@example.com";
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        acceptLegal(activity);
        click(activity, R.id.create_account_button);
        AppRule.next(MainActivity.class);
        assertEquals(username, DataRepository.getInstance().getUser().username);
        assertEquals(email, DataRepository.getInstance().getUser().email);
    }

    @Test
    public void logInWithABoundIdentityGoesToMainAndWithAnUnboundOneToThePrefilledSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FacebookSdk.answerWithToken(null);
        click(login, R.id.facebook_login_button);
        FacebookSdk.answerWithError(new IllegalStateException("no network"));
        click(login, R.id.facebook_login_button);
        AppRule.waitFor(() -> shows(login, login.getString(R.string.login_error_general)));
        twitterSignIn(login, R.id.twitter_login_button, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        String email = AppRule.unique("fb") + "@example.com";
        FacebookSdk.answerWithToken(AppRule.unique("fb-token") + "|" + email);
        click(login, R.id.facebook_login_button);
        RegistrationActivity registration = AppRule.next(RegistrationActivity.class);
        assertEquals(email, text(registration, R.id.email));
        assertTrue(text(registration, R.id.username).length() > 0);
        assertEquals(View.GONE, registration.findViewById(R.id.password_container).getVisibility());

        String token = AppRule.unique("fb-token");
        User facebookUser = SocialLoginRepository.getInstance().createUser(AppRule.unique("fb") + "@example.com",
                AppRule.unique("fb"), "secret12", null, token).blockingGet();
        FacebookSdk.answerWithToken(token);
        click(login, R.id.facebook_login_button);
        AppRule.next(MainActivity.class);
        assertEquals(facebookUser.id, DataRepository.getInstance().getUser().id);

        String verifier = AppRule.unique("tw");
        SocialRepository social = new SocialRepository();
        PreFlightDataResponse preFlight = social.fetchTwitterPreflight().blockingGet();
        AccessTokenResponse access = social.fetchTwitterAccessToken(preFlight.preFlightToken, verifier,
                preFlight.preFlightToken, preFlight.preFlightTokenSecret).blockingGet();
        User twitterUser = SocialLoginRepository.getInstance().createUser(AppRule.unique("tw") + "@example.com",
                AppRule.unique("tw"), "secret12", null, access.oauthToken, access.oauthSecret).blockingGet();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        twitterSignIn(again, R.id.twitter_login_button, verifier);
        AppRule.next(MainActivity.class);
        assertEquals(twitterUser.id, DataRepository.getInstance().getUser().id);
    }

    /**
     * Clicks the Twitter button and answers the web sign-in it opens as the account the verifier
     * names; a null verifier backs out of the page.
     */
    private static void twitterSignIn(Activity activity, int button, String verifier) {
        click(activity, button);
        AppRule.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TwitterAuthActivity.class.getName(), started.intent.getComponent().getClassName());
        if (verifier == null) {
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        } else {
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                    TwitterWebSignIn.result(started.intent, verifier));
        }
        AppRule.idle();
    }

    private static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        AppRule.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void acceptLegal(Activity activity) {
        ViewGroup legal = activity.findViewById(R.id.legal_view);
        for (int i = 0; i < legal.getChildCount(); i++) {
            if (legal.getChildAt(i) instanceof CheckBox && !((CheckBox) legal.getChildAt(i)).isChecked()) {
                legal.getChildAt(i).performClick();
            }
        }
        AppRule.idle();
    }

    /** Whether any text view in the window (a snackbar that is still fading in included) holds the text. */
    private static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
