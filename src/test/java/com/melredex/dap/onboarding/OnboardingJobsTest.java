/*
 * Drives onboarding under Robolectric against AppRule's server: the four intro pages and their
 * buttons, email sign-up with its field checks, profile picture, server conflicts and region, a
 * sign-up left while it runs, guest browsing of a region's causes, the notifications link, and the
 * registration screen's help links. Screens that need a region go through chooseRegion, which taps
 * an onboarding button, runs the region screen from the intent that button started for a result,
 * and hands the result back before taking up the next screen. click and startedForResult consume
 * Robolectric's queues of started activities, so each check reads the start its own tap caused.
 * The region manager keeps its region between tests, so the default is put back after each test.
 */
package com.melredex.dap.onboarding;

import static com.melredex.dap.testing.AppRule.idle;
import static com.melredex.dap.testing.AppRule.next;
import static com.melredex.dap.testing.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.localytics.android.Localytics;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.onboarding.AboutUsActivity;
import com.melredex.dap.ui.onboarding.ChooseRegionActivity;
import com.melredex.dap.ui.onboarding.FaqActivity;
import com.melredex.dap.ui.onboarding.LoginActivity;
import com.melredex.dap.ui.onboarding.OnboardingActivity;
import com.melredex.dap.ui.onboarding.RegistrationActivity;
import com.melredex.dap.ui.views.LegalValidationView;
import com.melredex.dap.util.RegionManager;


import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The intro pages, sign-up with email, exploring as a guest, the notifications link and the help links. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    @Rule public AppRule app = new AppRule();

    /** The region manager outlives a test: leave the default region for the next one. */
    @After
    public void restoreRegion() {
        RegionManager.getInstance().setRegion(RegionManager.DEFAULT_REGION);
    }

    /**
     * Taps the view, lets queued work run, then takes the next started activity off the
     * application's queue, which is null when nothing was started.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Used only on intents that name an explicit component.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Every text the user can read under a view. */
    private static String texts(View view) {
        // Each shown text ends with a newline, so texts from neighbouring views can't run together
        // into a false match; a text view that isn't shown adds nothing.
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The activity started for a result, taken off both lists of started activities. */
    private static IntentForResult startedForResult(Activity activity) {
        // Also taking the start off the application's list keeps a later click() from returning
        // this old start.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Taps a button on onboarding, picks a region on the region screen, and brings up what follows. */
    private static <T extends Activity> T chooseRegion(OnboardingActivity onboarding, int button, String region,
                                                        Class<T> then) {
        onboarding.findViewById(button).performClick();
        idle();
        IntentForResult started = startedForResult(onboarding);
        // Both sign-up and explore must open the region screen first.
        assertEquals(ChooseRegionActivity.class.getName(), target(started.intent));
        // The region screen is built from the exact intent onboarding started, so it gets whatever
        // extras onboarding put in it.
        ChooseRegionActivity chooser = Robolectric.buildActivity(ChooseRegionActivity.class, started.intent).setup().get();
        // Picks the first row whose text contains the name given, for example "United Kingdom".
        shadowOf((ListView) chooser.findViewById(R.id.region_list)).clickFirstItemContainingText(region);
        chooser.findViewById(R.id.continue_button).performClick();
        idle();
        assertTrue(chooser.isFinishing());
        // Only the result code goes back, with no data intent; the sign-up test still finds the
        // chosen region on the new user.
        shadowOf(onboarding).receiveResult(started.intent, shadowOf(chooser).getResultCode(), null);
        return next(then);
    }

    @Test
    public void introPagesShowTheirDotsAndButtonsLeadOn() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.view_pager);
        TabLayout dots = onboarding.findViewById(R.id.tab_dots);
        // Four pages and four dots; each page moved to must select the dot at the same position.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getTabCount());
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            idle();
            assertEquals(page, dots.getSelectedTabPosition());
        }
        assertEquals(4, pager.getChildCount());
        // Paging through the intro tags an analytics event whose text includes "How it Works Step
        // 3".
        assertTrue(Localytics.getTaggedEvents().toString().contains("How it Works Step 3"));

        // Sign-up and explore both start at the region screen, while login and about-us open their
        // own screens straight away.
        assertEquals(ChooseRegionActivity.class.getName(), target(click(onboarding, R.id.sign_up_button)));
        assertEquals(ChooseRegionActivity.class.getName(), target(click(onboarding, R.id.explore_button)));
        assertEquals(LoginActivity.class.getName(), target(click(onboarding, R.id.login_button)));
        assertEquals(AboutUsActivity.class.getName(), target(click(onboarding, R.id.about_us_button)));
    }

    @Test
    public void signUpWithEmailChecksTheFormAndOpensMain() throws Exception {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        RegistrationActivity registration =
                chooseRegion(onboarding, R.id.sign_up_button, "United Kingdom", RegistrationActivity.class);
        EditText email = registration.findViewById(R.id.email);
        EditText username = registration.findViewById(R.id.username);
        EditText password = registration.findViewById(R.id.password);
        View create = registration.findViewById(R.id.create_account_button);

        // A field left wrong shows its error when the user moves on.
        email.requestFocus();
        email.setText("not-an-email");
        username.requestFocus();
        // A field's error appears only when focus leaves it, so each check comes right after focus
        // moves on to another field.
        assertEquals(registration.getString(R.string.error_email_invalid), String.valueOf(email.getError()));
        password.requestFocus();
        assertEquals(registration.getString(R.string.error_username_empty), String.valueOf(username.getError()));
        password.setText("abc");
        email.requestFocus();
        assertEquals(registration.getString(R.string.error_password_invalid), String.valueOf(password.getError()));

        // Valid fields are not enough while the region's legal box is unticked.
        email.setText("demo@example.com");
        username.setText("demo");
        password.setText("secret1");
        assertFalse(create.isEnabled());
        LegalValidationView legal = registration.findViewById(R.id.legal_view);
        // The legal view's last child is the checkbox the user must tick.
        CheckBox box = (CheckBox) legal.getChildAt(legal.getChildCount() - 1);
        // Done on the keyboard then marks the box still to tick.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(registration.getColor(R.color.legal_requirement_error), box.getCurrentTextColor());
        box.setChecked(true);
        assertTrue(create.isEnabled());
        // Making the password invalid again turns create off, so the button follows every field as
        // well as the box.
        password.setText("abc");
        assertFalse(create.isEnabled());
        password.setText("secret1");

        // The profile picture comes from the image chooser.
        registration.findViewById(R.id.profile_image_view).performClick();
        idle();
        IntentForResult chooser = startedForResult(registration);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser's result points at a 400 by 400 PNG written to a temp file, passed as a file
        // URI in the result's data; the new user must then have an avatar.
        File picture = File.createTempFile("avatar", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(registration).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        // The server holds that email and username: its messages show on those fields.
        create.performClick();
        waitFor(() -> email.getError() != null);
        assertEquals("This email is already in use", email.getError().toString());
        assertEquals("This username is already taken", username.getError().toString());
        assertFalse(AppPreferences.isUserLoggedIn());

        // A unique name frees both fields; create must then open main and finish the registration
        // screen.
        String name = AppRule.unique("new");
        idle();
        email.setText(name + "@example.com");
        username.setText(name);
        create.performClick();
        next(MainActivity.class);
        User user = DataRepository.getInstance().getUser();
        assertEquals(name, user.username);
        // The region picked on the region screen, United Kingdom, reaches the account as
        // Region.enGB.
        assertEquals(Region.enGB, user.region);
        assertNotNull(user.avatar);
        assertTrue(AppPreferences.isUserLoggedIn());
        // The analytics customer id is the same fixed prefix followed by the new user's id.
        assertEquals("lcltx-dap-prod-" + user.id, Localytics.getCustomerId());
        assertTrue(registration.isFinishing());
    }

    @Test
    public void signUpLeftWhileItRunsFailsNothingWhenItsAnswerComes() {
        // The app's own handler, set again for each test, only prints what fails in a callback.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        String name = AppRule.unique("left");
        ((EditText) registration.findViewById(R.id.email)).setText(name + "@example.com");
        ((EditText) registration.findViewById(R.id.username)).setText(name);
        ((EditText) registration.findViewById(R.id.password)).setText("secret1");
        LegalValidationView legal = registration.findViewById(R.id.legal_view);
        ((CheckBox) legal.getChildAt(legal.getChildCount() - 1)).setChecked(true);
        // The test expects leaveWhileRunning to hand back an empty list of throwables for the
        // sign-up's late answer.
        assertEquals(new ArrayList<Throwable>(), AppRule.leaveWhileRunning(() -> {
            registration.findViewById(R.id.create_account_button).performClick();
            return registration;
        }));
    }

    @Test
    public void exploringAsAGuestShowsTheChosenRegionsCauses() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        MainActivity main = chooseRegion(onboarding, R.id.explore_button, "Canada (English)", MainActivity.class);
        View list = main.findViewById(R.id.causes_recycler_view);
        // Causes load asynchronously; "Water First" shown and "Community Food Banks" absent show
        // that the list follows the chosen region.
        waitFor(() -> texts(list).contains("Water First"));
        assertFalse(texts(list).contains("Community Food Banks"));
        // Exploring as a guest leaves nobody logged in and no user cached.
        assertFalse(AppPreferences.isUserLoggedIn());
        assertNull(DataRepository.getInstance().getUser());
    }

    @Test
    public void notificationsLinkOpensMainWhenLoggedInElseLogin() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("donateaphoto://notifications"));
        ActivityController<OnboardingActivity> onboarding =
                Robolectric.buildActivity(OnboardingActivity.class).setup();
        // newIntent hands the link to the onboarding screen already running; logged out, it must
        // lead to login.
        onboarding.newIntent(link);
        next(LoginActivity.class);

        AppRule.signUp();
        onboarding.newIntent(link);
        // Logged in, the same link must open main with tab_extra 1; -1 would mean the extra is
        // missing.
        assertEquals(1, next(MainActivity.class).getIntent().getIntExtra("tab_extra", -1));

        // Opened from the link while the app is not running.
        Robolectric.buildActivity(OnboardingActivity.class, link).setup();
        // Built from the link, onboarding must go on to main, since the user signed up above is
        // still logged in.
        next(MainActivity.class);
    }

    @Test
    public void registrationHelpLinksOpenTheirScreensAndPages() {
        // Under the US region the cookie policy button is hidden; after the United Kingdom is
        // chosen later, it opens the cookie policy page.
        RegionManager.getInstance().setRegion(Region.enUS);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertEquals(View.GONE, registration.findViewById(R.id.question_cookie_policy_button).getVisibility());
        registration.findViewById(R.id.question_photo_help_button).performClick();
        next(AboutUsActivity.class);
        idle();
        registration.findViewById(R.id.question_check_faq_button).performClick();
        next(FaqActivity.class);
        // Contact us starts a view intent whose data is the contact URL from the string resources.
        Intent contact = click(registration, R.id.question_contact_us_button);
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertEquals(registration.getString(R.string.contact_us_url), contact.getDataString());

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // This time the region is set by going through the region screen rather than through the
        // region manager.
        registration = chooseRegion(onboarding, R.id.sign_up_button, "United Kingdom", RegistrationActivity.class);
        Intent cookies = click(registration, R.id.question_cookie_policy_button);
        assertEquals(registration.getString(R.string.cookie_policy_url), cookies.getDataString());
    }
}
