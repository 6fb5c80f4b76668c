/*
 * Exercises the Facebook and Twitter flows end to end under Robolectric, against the server
 * AppRule runs: sign-up, login, sharing a donation and finding friends. Before each Facebook tap,
 * FacebookSdk is primed with answerWithToken, where null gives no token, or with answerWithError.
 * For Twitter, AppRule.twitterSignIn presses a button and answers the web page with a verifier:
 * null backs out and an empty one fails. After each screen flow the tests check the server side
 * through SocialRepository, UserRepository or DataRepository, for example that the identity now
 * logs in as the new account. Small helpers at the end click, read text, tick the legal boxes and
 * fetch server data.
 */
package com.melredex.dap.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melredex.dap.R;
import com.melredex.dap.api.SocialRepository;
import com.melredex.dap.api.UserRepository;
import com.melredex.dap.auth.SocialLoginRepository;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.services.response.model.AccessTokenResponse;
import com.melredex.dap.services.response.model.PreFlightDataResponse;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.causes.DonateAchievementActivity;
import com.melredex.dap.ui.causes.DonateShareActivity;
import com.melredex.dap.ui.gallery.UserGalleryActivity;
import com.melredex.dap.ui.onboarding.LoginActivity;
import com.melredex.dap.ui.onboarding.RegistrationActivity;
import com.melredex.dap.ui.profile.FriendsListActivity;
import com.melredex.dap.ui.social.TwitterAuthActivity;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import signin.FacebookSdk;

/**
 * The Facebook and Twitter jobs, driven from their screens against the replacement server and the
 * sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    /**
     * JUnit only accepts public fields as rules; each test relies on the accounts, server and
     * waits that AppRule provides.
     */
    @Rule public AppRule app = new AppRule();

    @Test
    public void signUpWithFacebookFillsTheFormAndCreatesAnAccountBoundToThatIdentity() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        // A login with no token is tried first and must change nothing; the error that follows
        // shows the registration error, keeps the password field and starts no screen.
        FacebookSdk.answerWithToken(null);
        click(activity, R.id.facebook_sign_up_button);
        FacebookSdk.answerWithError(new IllegalStateException("no network"));
        click(activity, R.id.facebook_sign_up_button);
        AppRule.waitFor(() -> shows(activity, activity.getString(R.string.error_during_registration)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password_container).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        String email = AppRule.unique("fb") + "@example.com";
        // The token carries the email after a bar; the form's email is then asserted to equal
        // exactly that address.
        String token = AppRule.unique("fb-token") + "|" + email;
        FacebookSdk.answerWithToken(token);
        click(activity, R.id.facebook_sign_up_button);
        // A non-empty username means the Facebook profile has been applied; the email, hidden
        // password field and hidden Facebook button are checked after it.
        AppRule.waitFor(() -> text(activity, R.id.username).length() > 0);
        assertEquals(email, text(activity, R.id.email));
        assertEquals(View.GONE, activity.findViewById(R.id.password_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.facebook_sign_up_button).getVisibility());
        String username = text(activity, R.id.username);
        ImageView picture = activity.findViewById(R.id.profile_image);
        // Polls until the profile picture has loaded into the image view as a bitmap.
        AppRule.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        // Every legal box must be ticked before create account goes on to the main screen.
        acceptLegal(activity);
        click(activity, R.id.create_account_button);
        AppRule.next(MainActivity.class);
        User user = DataRepository.getInstance().getUser();
        assertEquals(username, user.username);
        assertEquals(email, user.email);
        assertNotNull(user.avatar);
        // The server now logs that Facebook identity in as the new account.
        new SocialRepository().loginWithFacebook(token).blockingAwait();
        // After the Facebook login, the current user must have the id the sign-up created.
        assertEquals(user.id, new UserRepository().fetchUser().blockingGet().id);
    }

    @Test
    public void signUpWithTwitterPrefillsTheFormFromTheWebSignInAndCreatesTheAccount() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();

        // Backing out with null is silent; the empty verifier is a failed sign-in and shows the
        // registration error while the Twitter button stays visible.
        twitterSignIn(activity, R.id.twitter_sign_up_button, null);
        twitterSignIn(activity, R.id.twitter_sign_up_button, "");
        AppRule.waitFor(() -> shows(activity, activity.getString(R.string.error_during_registration)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.twitter_sign_up_button).getVisibility());

        String verifier = AppRule.unique("tw");
        twitterSignIn(activity, R.id.twitter_sign_up_button, verifier);
        AppRule.waitFor(() -> text(activity, R.id.username).length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.password_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.twitter_sign_up_button).getVisibility());
        String username = text(activity, R.id.username);
        // The test types the email itself before creating the account, and the server must keep
        // both it and the prefilled username.
        String email = AppRule.unique("tw") + "@example.com";
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        acceptLegal(activity);
        click(activity, R.id.create_account_button);
        AppRule.next(MainActivity.class);
        User user = DataRepository.getInstance().getUser();
        assertEquals(username, user.username);
        assertEquals(email, user.email);
        // The server now logs that Twitter account in as the new account.
        AccessTokenResponse access = twitterAccess(verifier);
        new SocialRepository().loginWithTwitter(access.oauthToken, access.oauthSecret).blockingAwait();
        assertEquals(user.id, new UserRepository().fetchUser().blockingGet().id);
    }

    @Test
    public void twitterWebSignInHandsBackTheCallbacksVerifierAndThePreflightPair() {
        // The preflight pair comes straight from the server, and the page is started with it as an
        // extra.
        PreFlightDataResponse preFlight = new SocialRepository().fetchTwitterPreflight().blockingGet();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterAuthActivity.class)
                .putExtra(TwitterAuthActivity.PRE_FLIGHT_EXTRA, preFlight);
        TwitterAuthActivity page = Robolectric.buildActivity(TwitterAuthActivity.class, intent).setup().get();
        // The web view is read as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page's first load is the Twitter authenticate URL carrying the preflight token.
        assertEquals("https://api.twitter.com/oauth/authenticate?oauth_token=" + preFlight.preFlightToken,
                shadowOf(web).getLastLoadedUrl());
        // Pages on the way load in place; the callback ends the page with its answer.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.twitter.com/login");
        // A URL that is not the callback loads in the same web view, and the page stays open.
        assertEquals("https://api.twitter.com/login", shadowOf(web).getLastLoadedUrl());
        // A URL under the server's accessToken callback ends the page; its query values are
        // decoded, so oauth_verifier v%201 comes back as v 1.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, AppRule.server().apiUrl()
                + "social/twitter/accessToken?oauth_token=" + preFlight.preFlightToken + "&oauth_verifier=v%201");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(preFlight.preFlightToken, result.getStringExtra("oauth_token"));
        assertEquals("v 1", result.getStringExtra("oauth_verifier"));
        // tkn and tkns carry the preflight token and secret beside the callback values, which is
        // all a caller needs for the access exchange.
        assertEquals(preFlight.preFlightToken, result.getStringExtra("tkn"));
        assertEquals(preFlight.preFlightTokenSecret, result.getStringExtra("tkns"));

        TwitterAuthActivity left = Robolectric.buildActivity(TwitterAuthActivity.class, intent).setup().get();
        // Backing out before any callback finishes with RESULT_CANCELED.
        left.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }

    @Test
    public void logInWithABoundIdentityGoesToMainAndWithAnUnboundOneToThePrefilledSignUp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No token, then an error that shows the general login error; after that a Twitter sign-in
        // that backs out must start no screen.
        FacebookSdk.answerWithToken(null);
        click(login, R.id.facebook_login_button);
        FacebookSdk.answerWithError(new IllegalStateException("no network"));
        click(login, R.id.facebook_login_button);
        AppRule.waitFor(() -> shows(login, login.getString(R.string.login_error_general)));
        twitterSignIn(login, R.id.twitter_login_button, null);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        String email = AppRule.unique("fb") + "@example.com";
        // An identity that no account holds does not log in; it opens registration prefilled with
        // its email and a username, and without the password field.
        FacebookSdk.answerWithToken(AppRule.unique("fb-token") + "|" + email);
        click(login, R.id.facebook_login_button);
        RegistrationActivity registration = AppRule.next(RegistrationActivity.class);
        assertEquals(email, text(registration, R.id.email));
        assertTrue(text(registration, R.id.username).length() > 0);
        assertEquals(View.GONE, registration.findViewById(R.id.password_container).getVisibility());

        String token = AppRule.unique("fb-token");
        // createUser binds this fresh token to a new account, so the next Facebook login with it
        // is a known identity and goes to the main screen.
        User facebookUser = SocialLoginRepository.getInstance().createUser(AppRule.unique("fb") + "@example.com",
                AppRule.unique("fb"), "secret12", null, token).blockingGet();
        FacebookSdk.answerWithToken(token);
        click(login, R.id.facebook_login_button);
        AppRule.next(MainActivity.class);
        assertEquals(facebookUser.id, DataRepository.getInstance().getUser().id);

        String verifier = AppRule.unique("tw");
        // The access pair is fetched first so createUser can bind it; the same verifier then signs
        // in through a fresh login screen and must reach that account.
        AccessTokenResponse access = twitterAccess(verifier);
        User twitterUser = SocialLoginRepository.getInstance().createUser(AppRule.unique("tw") + "@example.com",
                AppRule.unique("tw"), "secret12", null, access.oauthToken, access.oauthSecret).blockingGet();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        twitterSignIn(again, R.id.twitter_login_button, verifier);
        AppRule.next(MainActivity.class);
        assertEquals(twitterUser.id, DataRepository.getInstance().getUser().id);
    }

    @Test
    public void shareADonationToFacebookAndTwitterFromTheShareSwitches() throws Exception {
        User user = AppRule.signUp();
        Cause cause = cause(user);
        Bitmap photo = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        // launch is given a plain activity to start from, and the share screen is then taken from
        // the started queue.
        DonateShareActivity.launch(Robolectric.setupActivity(Activity.class), cause, photo, "Lunch", null);
        DonateShareActivity share = AppRule.next(DonateShareActivity.class);
        // leftBanner is a static field read by reflection; the test waits for it so the Facebook
        // post includes the banner.
        Field leftBanner = DonateShareActivity.class.getDeclaredField("leftBanner");
        leftBanner.setAccessible(true);
        AppRule.waitFor(() -> get(leftBanner) != null);

        // Facebook turns on without a dialog.
        click(share, R.id.facebook_share_toggle);
        SwitchCompat twitter = share.findViewById(R.id.twitter_share_toggle);
        // Twitter is not linked: each tap asks to follow, then signs in; backing out or a failed
        // sign-in turns the switch off again.
        click(share, R.id.twitter_share_toggle);
        AppRule.twitterSignIn(share, followDialogButton(AlertDialog.BUTTON_NEGATIVE), null);
        assertFalse(twitter.isChecked());
        click(share, R.id.twitter_share_toggle);
        AppRule.twitterSignIn(share, followDialogButton(AlertDialog.BUTTON_NEGATIVE), "");
        AppRule.waitFor(() -> !twitter.isChecked());
        click(share, R.id.twitter_share_toggle);
        AppRule.twitterSignIn(share, followDialogButton(AlertDialog.BUTTON_POSITIVE), AppRule.unique("tw"));
        // A successful sign-in links the account to Twitter, and the switch then stays on.
        AppRule.waitFor(() -> DataRepository.getInstance().getUser().isLinkedToTwitter);
        assertTrue(twitter.isChecked());

        // Donating posts to Facebook through FacebookSdk and then shows the tweet preview, which
        // must be closed before the achievement screen opens.
        click(share, R.id.donate_button);
        // The Facebook post is the photo with the cause's left banner (a 1x1 picture) beside it.
        assertEquals(641, FacebookSdk.sharedPhoto().getWidth());
        closeTwitterPreview();
        AppRule.next(DonateAchievementActivity.class);
        // Both networks count as shares, so the picture shows totalShares 2 and tweetCount 1.
        assertEquals(2, donated(user, "Lunch").totalShares);
        assertEquals(1, donated(user, "Lunch").tweetCount);

        // The next donation starts with both switches on; a failed Facebook post leaves Facebook out.
        DonateShareActivity.launch(Robolectric.setupActivity(Activity.class), cause, photo, "Dinner", null);
        DonateShareActivity again = AppRule.next(DonateShareActivity.class);
        assertTrue(((SwitchCompat) again.findViewById(R.id.facebook_share_toggle)).isChecked());
        FacebookSdk.answerWithError(new IllegalStateException("no network"));
        click(again, R.id.donate_button);
        closeTwitterPreview();
        // Waits until the donation has started its next screen, so the counts below are read after
        // the shares are recorded.
        AppRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The Facebook post failed, so only the tweet counts: totalShares 1, tweetCount 1.
        assertEquals(1, donated(user, "Dinner").totalShares);
        assertEquals(1, donated(user, "Dinner").tweetCount);
    }

    @Test
    public void friendsConnectFacebookThenListEachOtherAndOpenTheirPhotos() {
        // The server links every user who gave the friends permission; this test is the only one
        // to give it, so the first user finds nobody yet.
        User first = AppRule.signUp();
        // The donation gives the first user a picture, so their gallery has something to show when
        // a friend opens it.
        DataRepository.getInstance().donate(cause(first), "Lunch", Bitmap.createBitmap(640, 640,
                Bitmap.Config.ARGB_8888), false, false).blockingGet();
        FriendsListActivity friends = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        // The Facebook prompt shows before connecting, and it is still shown after no token and
        // after an error.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.facebook_content).getVisibility());
        FacebookSdk.answerWithToken(null);
        click(friends, R.id.facebook_connect_button);
        FacebookSdk.answerWithError(new IllegalStateException("no network"));
        click(friends, R.id.facebook_connect_button);
        assertEquals(View.VISIBLE, friends.findViewById(R.id.facebook_content).getVisibility());
        FacebookSdk.answerWithToken(AppRule.unique("fb-token"));
        click(friends, R.id.facebook_connect_button);
        // A connect with a token but no friends yet replaces the prompt with the empty state,
        // which offers an invite.
        AppRule.waitFor(() -> friends.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friends.findViewById(R.id.facebook_content).getVisibility());
        click(friends, R.id.empty_invite_friends_button);
        // The invite is a plain ACTION_SEND carrying the invite message as its text.
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals(friends.getString(R.string.share_invite_friend_message), invite.getStringExtra(Intent.EXTRA_TEXT));

        // The first user's Facebook session ends before the second account connects with its own
        // token.
        FacebookSdk.logOut();
        AppRule.signUp();
        FriendsListActivity second = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        FacebookSdk.answerWithToken(AppRule.unique("fb-token"));
        click(second, R.id.facebook_connect_button);
        AppRule.waitFor(() -> second.findViewById(R.id.list_content).getVisibility() == View.VISIBLE);
        RecyclerView list = second.findViewById(R.id.friends_recycler_view);
        AppRule.waitFor(() -> list.getChildCount() > 0);
        // A row tapped right after the list is set again does nothing.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Idling lets the list rebind after the change, so the row clicks below take effect.
        AppRule.idle();
        View row = null;
        // Finds the first user's row by username; if none matches, row stays null and the click
        // below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (first.username.equals(text(list.getChildAt(i), R.id.user_name))) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        UserGalleryActivity gallery = AppRule.next(UserGalleryActivity.class);
        // The gallery's action bar title is the friend's username.
        assertEquals(first.username, gallery.getSupportActionBar().getTitle().toString());
        RecyclerView photos = gallery.findViewById(R.id.pictures_recycler_view);
        // Waits until the adapter holds more than one item.
        AppRule.waitFor(() -> photos.getAdapter().getItemCount() > 1);

        // A gallery left while the friend and the pictures are fetched fails nothing when the answers come.
        View friendRow = row;
        // The errors collected must equal an empty list.
        assertEquals(new ArrayList<Throwable>(), AppRule.leaveWhileRunning(() -> {
            friendRow.performClick();
            return AppRule.next(UserGalleryActivity.class);
        }));
    }

    /** The access pair the server gives for the Twitter account the verifier names. */
    private static AccessTokenResponse twitterAccess(String verifier) {
        // Runs the server's two steps: a preflight pair, then the access exchange, passing the
        // preflight token both as the oauth token and as tkn, with its secret.
        SocialRepository social = new SocialRepository();
        PreFlightDataResponse preFlight = social.fetchTwitterPreflight().blockingGet();
        return social.fetchTwitterAccessToken(preFlight.preFlightToken, verifier, preFlight.preFlightToken,
                preFlight.preFlightTokenSecret).blockingGet();
    }

    /** The full-screen preview of the tweet that a donation shared to Twitter shows. */
    private static void closeTwitterPreview() {
        // Waits for a dialog that is showing and has a done button, since an earlier dialog such
        // as the follow one may still be the latest.
        AppRule.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.done_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
    }

    /** The user's donated picture with that caption, as the server now holds it. */
    private static Picture donated(User user, String caption) {
        // Uses only the first entry of the user's causes and the first picture with the exact
        // caption; get throws if none matches.
        return DataRepository.getInstance().getUserCauses(user).blockingGet().get(0).getPictures().stream()
                .filter(p -> caption.equals(p.caption)).findFirst().get();
    }

    /** A cause of the user's region that takes a donation, and no Global Citizen one. */
    private static Cause cause(User user) {
        // The first cause that passes both filters is used; get throws if none does.
        return DataRepository.getInstance().fetchCauses(false).blockingGet().stream()
                .filter(c -> c.userCanDonate(user) && !c.isGlobalCitizen()).findFirst().get();
    }

    private static Object get(Field field) {
        try {
            // A null target reads the static field; access errors become assertion failures so the
            // polling wait fails loudly.
            return field.get(null);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static View followDialogButton(int which) {
        // The follow dialog is the latest one shown; which is a DialogInterface button constant
        // such as BUTTON_POSITIVE.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    private static void twitterSignIn(Activity activity, int button, String verifier) {
        // Looks up the button on the activity and lets AppRule press it and answer the web page
        // with the verifier.
        AppRule.twitterSignIn(activity, activity.findViewById(button), verifier);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRule.idle();
    }

    /**
     * Searches from the decor view, so views outside the content frame are found too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void acceptLegal(Activity activity) {
        // Ticks only unchecked CheckBox children of legal_view, so a repeated call cannot untick
        // one; the idle then lets the form react to the new state.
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
        return AppRule.shows(activity.getWindow().getDecorView(), text);
    }
}
