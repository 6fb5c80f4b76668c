/*
 * Each test gets a fresh plain Activity to use as a context and as the screen whose started
 * intents are read back through its shadow. Helpers build the pieces directly: a one-card adapter
 * bound by hand, or the chooser intent unwrapped. Tests that use the repository rely on AppRule.
 * It starts the in-process server, clears the repository cache and resets the region before each
 * test, so sign-up, causes, donations and pictures come from that server with no state left by an
 * earlier test.
 */
package com.melredex.dap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.FrameLayout;


import com.localytics.android.Localytics;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.ui.adapters.CauseListAdapter;
import com.melredex.dap.ui.views.LegalValidationView;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.util.BitmapUtils;
import com.melredex.dap.util.UrlUtils;
import com.melredex.dap.util.ValidationUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The rules the screens rest on: form checks, legal boxes, the cause cards' donate button, ended
 * causes by year, sharing through temporary files, callback queries and event durations.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildingBlocksTest {
    /**
     * before() runs ahead of every test and after() behind it, so region, cached data and
     * Localytics state start reset each time.
     */
    @Rule public AppRule app = new AppRule();

    /**
     * JUnit creates a new instance per test, so every test gets its own activity and its own queue
     * of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * findFirst().get() throws NoSuchElementException when no cause has that name, which fails the
     * test rather than returning null.
     */
    private static Cause cause(List<Cause> causes, String name) {
        return causes.stream().filter(cause -> cause.name.equals(name)).findFirst().get();
    }

    /**
     * The user is set before the single card at position 0 is bound, and the button state is read
     * straight after binding, so the result reflects that user and that cause only.
     */
    private boolean donateEnabled(Cause cause, User user) {
        CauseListAdapter adapter = new CauseListAdapter(activity, List.of(cause));
        adapter.setUser(user);
        CauseListAdapter.CauseCardHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView.findViewById(R.id.donate_button).isEnabled();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the next started
     * activity; it must be a chooser, and the intent it wraps is returned.
     */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void formFieldsAreValidated() {
        // The cases sit on the limits: a 20-character username passes and 21 fails, an empty one
        // fails, and a 6-character password passes while 5 fails.
        assertTrue(ValidationUtils.isValidEmail("jane.doe@example.com"));
        assertFalse(ValidationUtils.isValidEmail("jane.doe@"));
        assertTrue(ValidationUtils.isValidUsername("jane_doe_1234567890x"));
        assertFalse(ValidationUtils.isValidUsername(""));
        assertFalse(ValidationUtils.isValidUsername("jane_doe_1234567890xy"));
        assertTrue(ValidationUtils.isValidPassword("secret"));
        assertFalse(ValidationUtils.isValidPassword("short"));
    }

    @Test
    public void callbackQueriesAreParsed() throws Exception {
        // A plus decodes to a space, a key with no equals sign maps to an empty string, and a URL
        // with no query gives an empty map.
        assertEquals(Map.of("oauth_token", "a b", "denied", "", "oauth_verifier", "v"), UrlUtils.parseQuery(
                new URL("https://example.com/social/twitter/accessToken?oauth_token=a+b&denied&oauth_verifier=v")));
        assertEquals(Map.of(), UrlUtils.parseQuery(new URL("https://example.com/social/twitter/accessToken")));
    }

    @Test
    public void eventDurationIsCountedOnceWhenReadTwice() throws Exception {
        // Debug logging reads the attributes before they are sent. The event counts whole seconds
        // of the real clock.
        long start = System.currentTimeMillis() / 1000;
        // Analytics is a shared instance that AppRule does not reset, so debug logging is switched
        // off in the finally block even if an event call throws.
        Analytics.getInstance().setDebugLogging(true);
        try {
            Analytics.getInstance().startEvent("Timed").setIncludeDuration(true);
            Thread.sleep(2000);
            Analytics.getInstance().endEvent("Timed");
        } finally {
            Analytics.getInstance().setDebugLogging(false);
        }
        // Both ends are truncated to whole seconds. Starting at 100.9 s and ending at 103.1 s
        // gives 103 - 100 = 3, so a duration of 2 or 3 passes, while 4 would mean it was counted
        // twice.
        long seconds = System.currentTimeMillis() / 1000 - start;
        Localytics.TaggedEvent timed = Localytics.getTaggedEvents().get(Localytics.getTaggedEvents().size() - 1);
        assertEquals("Timed", timed.getName());
        long duration = Long.parseLong(timed.getAttributes().get("Duration"));
        assertTrue(duration + " s counted in " + seconds + " s", duration >= 2 && duration <= seconds);
    }

    @Test
    public void legalTextsAreAcceptedOnlyWhenEveryRequiredBoxIsTicked() {
        LegalValidationView legal = new LegalValidationView(activity);
        List<Boolean> changes = new ArrayList<>();
        // The statement box cannot be clicked, so only the two accept boxes report changes; two
        // ticks give [true, true].
        legal.setRequirementAcceptedListener((box, checked) -> changes.add(checked));
        legal.setAutoCloseOnConfirmation(true);
        // Canada: one statement, then two texts to accept.
        legal.setRegion(Region.enCA);
        assertEquals(3, legal.getChildCount());
        CheckBox statement = (CheckBox) legal.getChildAt(0);
        CheckBox first = (CheckBox) legal.getChildAt(1);
        CheckBox second = (CheckBox) legal.getChildAt(2);
        assertFalse(statement.isClickable());
        assertFalse(legal.isAccepted());

        // The colour is taken before the error is shown, so the later check proves that ticking
        // the box restores it.
        int normal = second.getCurrentTextColor();
        first.performClick();
        assertFalse(legal.isAccepted());
        legal.showRequirementError();
        int error = activity.getColor(R.color.legal_requirement_error);
        assertEquals(error, second.getCurrentTextColor());
        second.performClick();
        assertTrue(legal.isAccepted());
        assertEquals(normal, second.getCurrentTextColor());
        assertEquals(List.of(true, true), changes);

        // A new region starts unticked again.
        legal.setRegion(Region.jaJP);
        assertFalse(legal.isAccepted());
    }

    @Test
    public void donateButtonIsEnabledOnlyWhenTheUserCanDonate() {
        User fresh = AppRule.signUp();
        List<Cause> causes = DataRepository.getInstance().fetchCauses(false).blockingGet();
        Cause feed = cause(causes, "Feed Families");
        // The 40 by 30 bitmap serves as the donation photo; first is the user as returned after
        // the donation, and it is then compared with the user from before.
        User donated = DataRepository.getInstance().donate(feed, "Lunch",
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), false, false).blockingGet().first;

        assertTrue(donateEnabled(feed, fresh));
        assertFalse(donateEnabled(feed, donated));
        // A surge takes more photos the same day.
        assertTrue(donateEnabled(cause(causes, "Clean Water Week"), donated));
    }

    @Test
    public void shareFilesAreServedByTheFileProviderAndSharedThroughTheChooser() throws Exception {
        File shareDirectory = AppUtils.getShareCardDirectory(activity);
        File tempDirectory = AppUtils.getTempImageDirectory(activity);
        assertTrue(shareDirectory.isDirectory());
        assertTrue(tempDirectory.isDirectory());
        Uri image = BitmapUtils.saveTempPngUri(activity, tempDirectory, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The authority must match the FileProvider's; AppRule clears FileProvider's static root
        // cache because each test has its own data directory.
        assertEquals("com.melredex.dap.fileprovider", image.getAuthority());
        // Left open: closing Robolectric's file descriptor needs java.io opened to it on this JDK.
        InputStream in = activity.getContentResolver().openInputStream(image);
        // 0x89 followed by 'P' are the first bytes of the PNG signature, showing the bitmap was
        // written as PNG and can be read through the content URI.
        assertEquals(0x89, in.read());
        assertEquals('P', in.read());

        AppUtils.shareImage(activity, image, "My card");
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals(image, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("My card", share.getStringExtra(Intent.EXTRA_TEXT));
        // Without the read grant, the app picked in the chooser could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        AppRule.signUp();
        // signUp leaves a signed-in user in the repository first; get(0) throws if the server
        // returns no picture.
        Picture picture = DataRepository.getInstance().getPictures(false, "", false, 0, 1).blockingGet().get(0);
        AppUtils.sharePicture(activity, picture);
        // The chooser for the image was already taken, so this reads the one started by
        // sharePicture.
        share = chosen(activity);
        assertEquals("text/plain", share.getType());
        assertNotNull(picture.getShareUrl());
        assertEquals(picture.getShareUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
