/*
 * Drives the settings screen and each screen it opens under Robolectric, using the AppRule rule
 * for signed-up accounts, idling and polling waits. Each test builds a SettingsActivity, taps a
 * row by view id, and picks up the started screen through AppRule.next or the shadow's
 * started-intent queue. It then checks what the screen shows and what the server or local
 * preferences hold afterwards. Edit screens finish with a result that returnTo feeds back into the
 * settings screen through its shadow. Saved values are read back from the server, so the checks
 * cover more than the screen's state.
 */
package com.melredex.dap.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.localytics.android.Localytics;
import com.melredex.dap.R;
import com.melredex.dap.api.ApiRepository;
import com.melredex.dap.api.UserRepository;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.tracking.LocalyticsHelper;
import com.melredex.dap.ui.onboarding.AboutUsActivity;
import com.melredex.dap.ui.onboarding.FaqActivity;
import com.melredex.dap.ui.onboarding.PasswordRecoveryActivity;
import com.melredex.dap.ui.settings.EmailEditActivity;
import com.melredex.dap.ui.settings.HowItWorksActivity;
import com.melredex.dap.ui.settings.InternalSettingsActivity;
import com.melredex.dap.ui.settings.NotificationsSettingsActivity;
import com.melredex.dap.ui.settings.PasswordEditActivity;
import com.melredex.dap.ui.settings.SettingsActivity;
import com.melredex.dap.ui.settings.SharingSettingsActivity;
import com.melredex.dap.ui.settings.UsernameEditActivity;
import com.melredex.dap.util.RegionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The settings jobs, driven from SettingsActivity and its sub-screens against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit only accepts public fields as rules; the static AppRule helpers used throughout depend
     * on what this instance sets up for each test.
     */
    @Rule public AppRule app = new AppRule();

    /**
     * setup() takes the activity through create, start, resume and visible, so the returned
     * screen's views are laid out and can be clicked at once.
     */
    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Idles after the click so work the handler posts has run before the next assertion; a step
     * that waits on a server answer still needs AppRule.waitFor.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRule.idle();
    }

    /**
     * Only sets the text, with no idle; the tests check the save button right after, so they rely
     * on the screen's text watchers running inside setText.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * findViewById returns null for an id missing from the layout, so this throws rather than
     * returning false.
     */
    private static boolean enabled(Activity activity, int id) {
        return activity.findViewById(id).isEnabled();
    }

    /** Hands an edit screen's result back to the settings screen that started it. */
    private static void returnTo(SettingsActivity settings, Activity edit) {
        // The edit screen finishes only after its save is answered, so this waits for that; the
        // result check then fails if it ended cancelled.
        AppRule.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen's own starting intent lets the shadow match the pending request, so the
        // settings screen's onActivityResult runs with the returned data.
        shadowOf(settings).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        AppRule.idle();
    }

    /** A snackbar shows once the one of an earlier test has animated out. */
    private static boolean shows(Activity activity, int text) {
        // Searches the whole decor view, so a snackbar attached anywhere in the window counts;
        // callers wrap this in waitFor because the text appears only after the save is answered.
        return AppRule.shows(activity.getWindow().getDecorView(), activity.getString(text));
    }

    /** The user as the server holds it, fetched past the app's cache. */
    private static User serverUser() {
        // blockingGet makes the request on the test thread and throws if the call fails, so a
        // failed fetch fails the test rather than returning stale data.
        return new UserRepository().fetchUser().blockingGet();
    }

    @Test
    public void chosenProfilePhotoIsUploadedAndReturnedToTheProfile() throws Exception {
        // Keeps the avatar from sign-up; the wait below looks for a non-null value that differs
        // from it, so an avatar the account already had is not taken for the upload.
        String before = AppRule.signUp().avatar;
        SettingsActivity settings = settings();
        click(settings, R.id.change_picture_button);
        // The change-picture row starts a chooser for a result, so its intent comes from the
        // for-result queue, not the plain started queue.
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        // A solid red 600x600 bitmap compressed as JPEG at quality 90 gives real image bytes for
        // the screen to read.
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The supplier builds a new stream on each open, so the screen can open the uri more than
        // once and still read the whole image.
        shadowOf(settings.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        // Returning the uri as the chooser's result is what starts the upload.
        shadowOf(settings).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));

        AppRule.waitFor(() -> DataRepository.getInstance().getUser().avatar != null
                && !DataRepository.getInstance().getUser().avatar.equals(before));
        String avatar = DataRepository.getInstance().getUser().avatar;
        // Downloads the avatar URL the server returned; JPEG data starts with the marker bytes FF
        // D8, so the two checks show an image came back and not an error body.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            byte[] served = response.body().bytes();
            assertEquals((byte) 0xFF, served[0]);
            assertEquals((byte) 0xD8, served[1]);
        }
        // Leaving by back finishes with RESULT_OK and puts the new picture's bytes in the result
        // under profile_image for whatever started settings.
        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertNotNull(shadowOf(settings).getResultIntent().getByteArrayExtra("profile_image"));
    }

    @Test
    public void emailSavesOnlyWhenValidShowsTakenOnTheFieldAndConfirms() {
        // The first account's address is the one already in use; the app stays signed in as the
        // second, which is the account being edited.
        User other = AppRule.signUp();
        AppRule.signUp();
        SettingsActivity settings = settings();
        click(settings, R.id.email_button);
        EmailEditActivity edit = AppRule.next(EmailEditActivity.class);
        // Save starts disabled on an empty field and stays disabled for text that is not an email
        // address.
        assertFalse(enabled(edit, R.id.save_button));
        type(edit, R.id.email, "not-an-email");
        assertFalse(enabled(edit, R.id.save_button));

        // A well-formed address held by another account passes the local check, so the rejection
        // comes from the server; it shows on the field and the screen stays open.
        type(edit, R.id.email, other.email);
        click(edit, R.id.save_button);
        AppRule.waitFor(() -> edit.findViewById(R.id.email_error_frame).getVisibility() == View.VISIBLE);
        assertEquals("This email is already in use", ((TextView) edit.findViewById(R.id.email)).getError().toString());
        assertFalse(edit.isFinishing());

        // unique keeps the address clear of accounts that other tests created on the same server.
        String email = AppRule.unique("new") + "@example.com";
        type(edit, R.id.email, email);
        // Typing again hides the error frame at once, before any save.
        assertEquals(View.GONE, edit.findViewById(R.id.email_error_frame).getVisibility());
        click(edit, R.id.save_button);
        returnTo(settings, edit);
        AppRule.waitFor(() -> shows(settings, R.string.email_updated));
        // Checked on the server, so a change held only in the app's cache would fail.
        assertEquals(email, serverUser().email);
    }

    @Test
    public void usernameSavesOnlyWhenValidAndShowsTakenOnTheField() {
        // As with email, the first account's username is the taken one and the second account is
        // the one edited.
        User other = AppRule.signUp();
        AppRule.signUp();
        SettingsActivity settings = settings();
        click(settings, R.id.username_button);
        UsernameEditActivity edit = AppRule.next(UsernameEditActivity.class);
        // An empty name and the 21-character one are both rejected locally, so save stays disabled
        // and no request is sent.
        type(edit, R.id.username, "");
        assertFalse(enabled(edit, R.id.save_button));
        type(edit, R.id.username, "abcdefghijklmnopqrstu");
        assertFalse(enabled(edit, R.id.save_button));

        type(edit, R.id.username, other.username);
        click(edit, R.id.save_button);
        AppRule.waitFor(() -> edit.findViewById(R.id.username_error_frame).getVisibility() == View.VISIBLE);
        assertEquals("This username is already taken", ((TextView) edit.findViewById(R.id.username)).getError().toString());

        String username = AppRule.unique("name");
        // Sent with a space on each side; the server check below expects the bare name, so the
        // value is trimmed before it is saved.
        type(edit, R.id.username, " " + username + " ");
        click(edit, R.id.save_button);
        returnTo(settings, edit);
        assertEquals(username, serverUser().username);
    }

    @Test
    public void passwordSavesOnlyWhenValidAndMatchingThenLogsIn() {
        User user = AppRule.signUp();
        SettingsActivity settings = settings();
        click(settings, R.id.password_button);
        PasswordEditActivity edit = AppRule.next(PasswordEditActivity.class);
        // Five matching characters are still too short; a valid password with a stale confirmation
        // also keeps save off, and only the pair newsecret and newsecret enables it.
        type(edit, R.id.password, "short");
        type(edit, R.id.password_confirmation, "short");
        assertFalse(enabled(edit, R.id.save_button));
        type(edit, R.id.password, "newsecret");
        assertFalse(enabled(edit, R.id.save_button));
        type(edit, R.id.password_confirmation, "newsecret");
        assertTrue(enabled(edit, R.id.save_button));

        click(edit, R.id.save_button);
        returnTo(settings, edit);
        AppRule.waitFor(() -> shows(settings, R.string.password_updated));
        // Logging in with the new password must return the same account id, which shows the server
        // accepted the change for this user.
        assertEquals(user.id, DataRepository.getInstance().login(user.email, "newsecret").blockingGet().id);
    }

    @Test
    public void remindersStartFromDefaultsGoOutAsProfileAttributesAndComeBack() {
        User user = AppRule.signUp();
        // As the login and registration screens do.
        LocalyticsHelper.setCustomerId(user.id);
        // The notifications row starts a plain activity, so its intent comes from the
        // application's queue and the screen is built from it, keeping any extras it carries.
        click(settings(), R.id.notifications_button);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationsSettingsActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<NotificationsSettingsActivity> controller =
                Robolectric.buildActivity(NotificationsSettingsActivity.class, started).setup();
        NotificationsSettingsActivity screen = controller.get();
        // Waits until the fetched settings are applied; with none stored the screen shows the
        // defaults: afternoon, and days 2, 4 and 6 selected.
        AppRule.waitFor(() -> screen.findViewById(R.id.time_afternoon).isSelected());
        assertArrayEquals(new boolean[] {false, true, false, true, false, true, false}, days(screen));
        assertEquals("afternoon", Localytics.getProfileAttributes().get("time_of_day_preference"));
        // Day buttons stay disabled while reminders are off.
        assertFalse(enabled(screen, R.id.day_1));

        click(screen, R.id.reminders_toggle);
        assertTrue(enabled(screen, R.id.day_1));
        // The switch fetches the settings again and, with none stored, applies the defaults once more.
        long fetched = System.currentTimeMillis() + 1500;
        // Waits 1.5 s so the refetch started by the switch has been applied; taps made before then
        // could be overwritten when the defaults are applied again.
        AppRule.waitFor(() -> System.currentTimeMillis() > fetched);
        // Day 1 goes on and day 2 goes off, so from the defaults the days become true, false,
        // false, true, false, true, false, which the reopened screen must show.
        click(screen, R.id.day_1);
        click(screen, R.id.day_2);
        click(screen, R.id.time_evening);
        click(screen, R.id.updates_toggle);
        // Each change is written to the Localytics profile attributes as the strings true or false
        // as soon as it is tapped, tied to the customer id set above.
        assertEquals("true", Localytics.getProfileAttributes().get("reminders_enable"));
        assertEquals("false", Localytics.getProfileAttributes().get("monday_reminder"));
        assertEquals("true", Localytics.getProfileAttributes().get("news_enable"));
        // The first screen is destroyed before a new one is built, so the choices must come back
        // from storage or the server and not from the old instance.
        controller.pause().stop().destroy();

        NotificationsSettingsActivity again = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        AppRule.waitFor(() -> ((SwitchCompat) again.findViewById(R.id.reminders_toggle)).isChecked());
        assertArrayEquals(new boolean[] {true, false, false, true, false, true, false}, days(again));
        assertTrue(again.findViewById(R.id.time_evening).isSelected());
        assertFalse(again.findViewById(R.id.time_afternoon).isSelected());
        assertTrue(((SwitchCompat) again.findViewById(R.id.updates_toggle)).isChecked());
    }

    /**
     * Reads the selected state of the seven day buttons in id order, so index 0 is day_1 and index
     * 6 is day_7.
     */
    private static boolean[] days(Activity screen) {
        int[] ids = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};
        boolean[] selected = new boolean[7];
        for (int i = 0; i < 7; i++) {
            selected[i] = screen.findViewById(ids[i]).isSelected();
        }
        return selected;
    }

    @Test
    public void sharingSwitchesAreKeptByTheServerAndShownAgain() {
        AppRule.signUp();
        click(settings(), R.id.sharing_button);
        SharingSettingsActivity screen = AppRule.next(SharingSettingsActivity.class);
        // After each tap, reopened waits for the server to store the change and checks that a
        // fresh screen shows it; it returns that new screen for the next step.
        click(screen, R.id.facebook_toggle);
        screen = reopened(screen, true, false);
        click(screen, R.id.facebook_toggle);
        screen = reopened(screen, false, false);

        // A cancelled Twitter sign-in turns the switch back off.
        twitterOn(screen, DialogInterface.BUTTON_NEGATIVE, null);
        assertFalse(((SwitchCompat) screen.findViewById(R.id.twitter_toggle)).isChecked());
        // A positive answer with a verifier completes the sign-in, leaving Twitter on and Facebook
        // off.
        twitterOn(screen, DialogInterface.BUTTON_POSITIVE, AppRule.unique("verifier"));
        screen = reopened(screen, false, true);
        // Turning Twitter off needs no dialog, so a plain tap is enough before the last reopen.
        click(screen, R.id.twitter_toggle);
        reopened(screen, false, false);
    }

    /** Turns the Twitter switch on and answers the web sign-in page that the follow dialog opens. */
    private static void twitterOn(SharingSettingsActivity screen, int followButton, String verifier) {
        // Turning the switch on opens the follow dialog first; whichever button is pressed, the
        // web page is then answered with the verifier, and a null verifier means the user backs
        // out of the page.
        click(screen, R.id.twitter_toggle);
        AppRule.twitterSignIn(screen, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(followButton), verifier);
    }

    /**
     * Once the app holds the server's answer, leaves the screen by Up and opens it again: both
     * switches show what the server holds.
     */
    private static SharingSettingsActivity reopened(SharingSettingsActivity screen, boolean facebook, boolean twitter) {
        // Polls the app's cached user first, so the server reads below do not race the save still
        // in flight.
        AppRule.waitFor(() -> DataRepository.getInstance().getUser().facebookShareEnable == facebook
                && DataRepository.getInstance().getUser().twitterShareEnable == twitter);
        assertEquals(facebook, serverUser().facebookShareEnable);
        assertEquals(twitter, serverUser().twitterShareEnable);
        // Up is sent as the android.R.id.home menu item, and the screen must finish on it.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
        // AppRule.lifecycle gives a controller for this existing instance, so it can be torn down
        // before the next one is built.
        AppRule.lifecycle(screen).pause().stop().destroy();
        SharingSettingsActivity again = Robolectric.buildActivity(SharingSettingsActivity.class).setup().get();
        assertEquals(facebook, ((SwitchCompat) again.findViewById(R.id.facebook_toggle)).isChecked());
        assertEquals(twitter, ((SwitchCompat) again.findViewById(R.id.twitter_toggle)).isChecked());
        return again;
    }

    @Test
    public void howItWorksShowsItsThreePages() {
        click(settings(), R.id.how_it_works);
        HowItWorksActivity screen = AppRule.next(HowItWorksActivity.class);
        // The pager's adapter must report exactly three pages.
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
        int[] titles = {R.string.scene_1_title, R.string.scene_2_title, R.string.scene_3_title};
        for (int i = 0; i < 3; i++) {
            ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(i, false);
            AppRule.idle();
            // Takes the i-th fragment the manager holds, expecting it to be page i because the
            // pages are visited in order from 0.
            Fragment page = screen.getSupportFragmentManager().getFragments().get(i);
            assertTrue(AppRule.shows(page.getView(), screen.getString(titles[i])));
            // The step line is the format string filled with i + 1, so page 0 must show step 1 of
            // 3.
            assertTrue(AppRule.shows(page.getView(), screen.getString(R.string.scene_step_position_of_3, i + 1)));
        }
    }

    @Test
    public void infoAndLegalRowsOpenTheirScreensAndLinksPerRegion() {
        // The region is set before the screen is built, and the US check below builds a new screen
        // for the same reason, since the rows shown are chosen per region.
        RegionManager.getInstance().setRegion(Region.enGB);
        SettingsActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cookie_policy_button).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.do_not_sell_button).getVisibility());
        click(settings, R.id.about_dap_button);
        // About and FAQ open in-app screens, taken with AppRule.next rather than checked as links.
        AppRule.next(AboutUsActivity.class);
        click(settings, R.id.faqs_button);
        AppRule.next(FaqActivity.class);

        // rows and urls are parallel arrays: tapping row i must start a VIEW intent whose data is
        // exactly url string i, so the contact row opens contact_us_url.
        int[] rows = {R.id.contact_us_button, R.id.privacy_policy_button, R.id.terms_of_use_button,
                R.id.cookie_policy_button, R.id.follow_us_twitter_button, R.id.follow_us_instagram_button};
        int[] urls = {R.string.contact_us_url, R.string.privacy_policy_url, R.string.terms_of_use_url,
                R.string.cookie_policy_url, R.string.dap_twitter_url, R.string.dap_instagram_url};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            Intent link = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(settings.getString(urls[i]), link.getDataString());
        }

        // In the US the row choice is reversed: cookie policy hidden and do-not-sell shown, and
        // that row opens the data request link.
        RegionManager.getInstance().setRegion(Region.enUS);
        SettingsActivity us = settings();
        assertEquals(View.GONE, us.findViewById(R.id.cookie_policy_button).getVisibility());
        assertEquals(View.VISIBLE, us.findViewById(R.id.do_not_sell_button).getVisibility());
        click(us, R.id.do_not_sell_button);
        assertEquals(us.getString(R.string.data_request_url), shadowOf(us).getNextStartedActivity().getDataString());
    }

    @Test
    public void internalSettingsKeepTheEnvironmentForTheNextRequestAndTheDonationsSwitch() {
        // A second stub server is started and registered as the environment keyed second, so the
        // internal screen has a real other endpoint to switch to.
        StubServer second = StubServer.start(0);
        ApiRepository.environments.put("second", new ApiRepository.EndpointConfig("Second", second.apiUrl()));
        try {
            User user = AppRule.signUp();
            InternalSettingsActivity screen = Robolectric.buildActivity(InternalSettingsActivity.class).setup().get();
            RadioGroup group = screen.findViewById(R.id.endpoint_group);
            // The list must show exactly the two environments, with the first, default one
            // checked.
            assertEquals(2, group.getChildCount());
            assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
            // Both choices are read from AppPreferences right after the taps, so the screen writes
            // them at once and not on leaving.
            group.getChildAt(1).performClick();
            click(screen, R.id.allow_multiple_donations_toggle);
            assertEquals("second", AppPreferences.getCurrentEnvironment());
            assertTrue(AppPreferences.isAllowMultipleDonations());

            // A fresh screen must read both choices back from the preferences.
            InternalSettingsActivity again = Robolectric.buildActivity(InternalSettingsActivity.class).setup().get();
            RadioGroup groupAgain = again.findViewById(R.id.endpoint_group);
            assertTrue(((RadioButton) groupAgain.getChildAt(1)).isChecked());
            assertTrue(((SwitchCompat) again.findViewById(R.id.allow_multiple_donations_toggle)).isChecked());

            // The account lives on the first server only: the second one does not know it.
            PasswordRecoveryActivity recovery = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
            type(recovery, R.id.email_username, user.email);
            click(recovery, R.id.submit_button);
            // The recovery request for the first server's account now fails on the field, which
            // shows the very next request went to the second server.
            AppRule.waitFor(() -> recovery.findViewById(R.id.email_error_frame).getVisibility() == View.VISIBLE);
        } finally {
            // Runs even when an assertion fails, so later tests do not see the extra environment
            // or a running second server.
            ApiRepository.environments.remove("second");
            second.stop();
        }
    }
}
