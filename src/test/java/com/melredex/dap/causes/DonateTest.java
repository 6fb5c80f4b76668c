/*
 * Robolectric tests that take a photo donation through the app's screens and then check what
 * DataRepository reports. A Photos ContentProvider registered under MediaStore's authority serves
 * rows over two JPEG files written before each test, and ShadowCamera is given two cameras. Static
 * helpers chain the flow: donateFrom taps a card's donate button and grants the requested
 * permissions, and pickFromGallery moves on to the preview. started and assertStarted take the
 * next intent the application started. CausesTest reuses these helpers. Other tests launch single
 * screens directly, and one calls BitmapUtils.loadSampledBitmap on a registered input stream.
 */
package com.melredex.dap.causes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Achievement;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.causes.DonateAchievementActivity;
import com.melredex.dap.ui.causes.DonatePhotoActivity;
import com.melredex.dap.ui.causes.DonatePreviewActivity;
import com.melredex.dap.ui.causes.DonateShareActivity;
import com.melredex.dap.ui.causes.PhotoViewerActivity;
import com.melredex.dap.ui.globalcitizen.GlobalCitizenVoucherActivity;
import com.melredex.dap.ui.onboarding.OnboardingActivity;
import com.melredex.dap.ui.onboarding.SplashActivity;
import com.melredex.dap.ui.onboarding.WhatHappensActivity;
import com.melredex.dap.ui.settings.NotificationsSettingsActivity;
import com.melredex.dap.util.AppUtils;
import com.melredex.dap.util.BitmapUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import signin.FacebookSdk;

/**
 * Donating a photo to a cause, from the causes tab to what the server then holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DonateTest {
    @Rule public AppRule app = new AppRule();

    /** The device's photo library: MediaStore rows over real image files, newest last. */
    public static class Photos extends ContentProvider {
        /**
         * Static, so the list that photoLibrary fills is the same one the provider instance
         * created by Robolectric reads. A file's index plus one is its id in content URIs.
         */
        static final List<File> FILES = new ArrayList<>();
        /** Whether the photos were listed on the main thread, which a large library would block. */
        static volatile boolean listedOnMainThread;

        /**
         * Answers two kinds of URI. One whose last segment is "media" lists every file, and one
         * ending in a 1-based id lists just that file. Selection, selection args and sort order
         * are ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only a one-column query on the media listing has its thread recorded.
            if (uri.getLastPathSegment().equals("media") && projection.length == 1) {
                // The |= keeps the flag set once any such query has run on the main thread.
                listedOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            // Files are walked from last to first, so rows come out newest first. With red added
            // before blue, blue is row 0.
            for (int i = FILES.size() - 1; i >= 0; i--) {
                // Id "1" matches index 0, the red file, and id "2" matches index 1, the blue one.
                if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < row.length; c++) {
                        // The DATA column gets the file's path, and every other requested column
                        // gets the literal "Camera", which becomes the second entry of the album
                        // spinner.
                        row[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? FILES.get(i).getPath() : "Camera";
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded. The write methods change
         * nothing, and getType reports JPEG for any URI.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void photoLibrary() throws Exception {
        // The static list and flag outlive each test in the same JVM, so they are reset before the
        // files are written.
        Photos.FILES.clear();
        Photos.listedOnMainThread = false;
        // Red is written first and blue second, so blue is the newest photo and the one the
        // gallery picks by default.
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // The color's int value makes each file name distinct.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + color + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // An 800x600 bitmap is saved as JPEG at quality 90. The sampled-load test expects
                // that 800 width back.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Photos.FILES.add(file);
        }
        // Registering under MediaStore.AUTHORITY sends the app's MediaStore queries to Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // Robolectric's camera stands in for the device's back (0) and front (1) cameras.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /**
     * Blocks on fetchCauses(false) and matches on causeOwner, the text that the cards show as
     * their title.
     */
    static Cause cause(String owner) {
        for (Cause cause : DataRepository.getInstance().fetchCauses(false).blockingGet()) {
            if (owner.equals(cause.causeOwner)) {
                return cause;
            }
        }
        throw new AssertionError("no cause of " + owner);
    }

    /**
     * A 640x640 green bitmap. The Facebook share test checks for this 640 width in what was
     * shared.
     */
    static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        return bitmap;
    }

    static ShadowApplication device() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The next activity the app starts, once it has. */
    static Intent started() {
        // peekNextStartedActivity leaves the intent queued while waiting, and
        // getNextStartedActivity then takes it off the queue.
        AppRule.waitFor(() -> device().peekNextStartedActivity() != null);
        return device().getNextStartedActivity();
    }

    static Intent assertStarted(Class<?> type) {
        Intent intent = started();
        // Compares the class name of the intent's component. An intent without a component would
        // throw NullPointerException here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the card's donate button and grants what the app asks for, as the user would. */
    static DonatePhotoActivity donateFrom(RecyclerView list, String owner) {
        // The click should make MainActivity request permissions, which the shadow records as its
        // last request.
        CausesTest.card(list, owner).findViewById(R.id.donate_button).performClick();
        Activity main = (Activity) list.getContext();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // That dialog must be taken off the queue first, or the next call to started() would
        // return it.
        started(); // the permission dialog
        // The permissions are granted on the application shadow before the result is delivered by
        // hand, so checks made in onRequestPermissionsResult see them as granted.
        device().grantPermissions(request.requestedPermissions);
        // Two grant results are passed, which fits a request for two permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return AppRule.next(DonatePhotoActivity.class);
    }

    static DonatePreviewActivity pickFromGallery(DonatePhotoActivity photo) {
        // Waits past both a view that is not there yet and one that is still hidden.
        AppRule.waitFor(() -> photo.findViewById(R.id.fab_next) != null
                && photo.findViewById(R.id.fab_next).getVisibility() == View.VISIBLE);
        AppRule.idle();
        photo.findViewById(R.id.fab_next).performClick();
        return AppRule.next(DonatePreviewActivity.class);
    }

    /**
     * Reads the centre pixel of the thumbnail's bitmap. Tests compare its red or blue channel with
     * 200 to tell the red photo from the blue one after JPEG compression and scaling.
     */
    static int thumbnailColor(Activity activity) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_thumbnail)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void donatingAGalleryPhotoStoresItWithItsMessageAndCountsIt() {
        RecyclerView list = CausesTest.causesTab();
        // Logged out: the main screen at the profile tab, which offers sign-up and login.
        CausesTest.card(list, "Community Food Banks").findViewById(R.id.donate_button).performClick();
        assertEquals(1, assertStarted(MainActivity.class).getIntExtra("tab_extra", -1));

        User user = AppRule.signUp();
        DonatePhotoActivity photo = donateFrom(list, "Community Food Banks");
        Spinner albums = (Spinner) ((ViewGroup) photo.findViewById(R.id.toolbar)).getChildAt(0);
        assertEquals(2, albums.getCount()); // all photos, then the "Camera" bucket
        DonatePreviewActivity preview = pickFromGallery(photo);
        assertTrue(Color.blue(thumbnailColor(preview)) > 200); // the newest photo is picked
        // The album listing must have run off the main thread.
        assertFalse(Photos.listedOnMainThread);

        EditText message = preview.findViewById(R.id.message);
        TextView count = preview.findViewById(R.id.message_count);
        message.performClick();
        // Tapping the empty message fills it with the cause's hashtags.
        assertEquals("#donateaphoto #feedfamilies #nohunger", message.getText().toString());
        // 130 characters are typed and 115 kept: the field caps the message at 115, and the
        // counter reads length/115.
        message.setText(new String(new char[130]).replace('\0', 'a'));
        assertEquals(115, message.length());
        assertEquals("115/115", count.getText().toString());
        message.setText("Lunch with friends");
        // "Lunch with friends" is 18 characters, so the counter reads 18/115.
        assertEquals("18/115", count.getText().toString());
        // With the cursor at 0, the chip's tag is inserted in front, followed by a space.
        message.setSelection(0);
        RecyclerView chips = preview.findViewById(R.id.recycler_hashtags);
        AppRule.waitFor(() -> chips.getChildCount() > 0);
        String chip = ((TextView) chips.getChildAt(0).findViewById(R.id.tag_text)).getText().toString();
        chips.getChildAt(0).performClick();
        assertEquals(chip + " Lunch with friends", message.getText().toString());
        AppRule.idle();
        preview.findViewById(R.id.image_thumbnail).performClick();
        assertStarted(PhotoViewerActivity.class);
        AppRule.idle();
        preview.findViewById(R.id.daptoolbar_next_button).performClick();

        DonateShareActivity share = AppRule.next(DonateShareActivity.class);
        // Turning on the generic share switches the sharing text to amplify_your_impact.
        share.findViewById(R.id.other_share_toggle).performClick();
        assertEquals(share.getString(R.string.amplify_your_impact), CausesTest.text(share, R.id.sharing_text));
        AppRule.idle();
        share.findViewById(R.id.what_happens_button).performClick();
        assertStarted(WhatHappensActivity.class);
        AppRule.idle();
        share.findViewById(R.id.donate_button).performClick();
        AppRule.next(DonateAchievementActivity.class);

        User after = DataRepository.getInstance().fetchUser(false).blockingGet();
        // One more photo is counted, and the caption is stored as edited, chip included.
        assertEquals(user.totalPhotos + 1, after.totalPhotos);
        List<Cause> donated = DataRepository.getInstance().getUserCauses(after).blockingGet();
        assertEquals("feed-families", donated.get(0).slug);
        assertEquals(chip + " Lunch with friends", donated.get(0).pictures.get(0).caption);
    }

    @Test
    public void theCameraTabFlipsTogglesTheFlashAndSnapsAPhoto() {
        AppRule.signUp();
        DonatePhotoActivity photo = donateFrom(CausesTest.causesTab(), "Community Food Banks");
        // The camera tab's views may not exist yet, so the snapshot button is waited for before
        // switching to that tab.
        AppRule.waitFor(() -> photo.findViewById(R.id.snapshot_button) != null);
        ((TabLayout) photo.findViewById(R.id.tab_modes)).getTabAt(1).select();
        AppRule.idle();
        // The back camera, id 0, is the first one opened.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        ImageView flash = photo.findViewById(R.id.toggle_flash_button);
        assertEquals(View.VISIBLE, flash.getVisibility());
        flash.performClick();
        // getCreatedFromResId tells which drawable resource the toggle now shows.
        assertEquals(R.drawable.ic_camera_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        AppRule.idle();
        photo.findViewById(R.id.flip_camera_button).performClick();
        // Flipping opens camera 1, the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        AppRule.idle();

        photo.findViewById(R.id.snapshot_button).performClick();
        // Robolectric's camera hands over an empty picture, which its legacy bitmaps decode as blank.
        DonatePreviewActivity preview = AppRule.next(DonatePreviewActivity.class);
        ImageView thumbnail = preview.findViewById(R.id.image_thumbnail);
        assertEquals(640, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anAchievementOffersRemindersOrASharedImageAndClosesToMain() {
        AppRule.signUp();
        // The donate call's result carries the earned Achievement in its second field.
        Achievement first = DataRepository.getInstance().donate(cause("Community Food Banks"), "first", photo(), false, false)
                .blockingGet().second;
        // The animated image can't be had: the still one is shown in its place.
        first.animatedImageUrl = first.imageUrl.replace("static", "pictures");
        // A plain Activity built by Robolectric serves as the context to start from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DonateAchievementActivity.start(from, first, null);
        DonateAchievementActivity screen = AppRule.next(DonateAchievementActivity.class);
        ImageView image = screen.findViewById(R.id.achievement_image);
        AppRule.waitFor(() -> image.getDrawable() != null);
        assertEquals(first.title, CausesTest.text(screen, R.id.achievement_title));
        // The first achievement hides share_button. The cause achievement below shows it and hides
        // reminders instead.
        assertEquals(View.GONE, screen.findViewById(R.id.share_button).getVisibility());
        screen.findViewById(R.id.set_reminders_button).performClick();
        assertStarted(NotificationsSettingsActivity.class);
        AppRule.idle();
        screen.findViewById(R.id.close_button).performClick();
        // Closing starts MainActivity with show_progress_extra set to true.
        assertTrue(assertStarted(MainActivity.class).getBooleanExtra("show_progress_extra", false));

        // A second donation the same day, to another cause, earns the cause's achievement.
        Achievement causeAction = DataRepository.getInstance().donate(cause("Water for All"), "second", photo(), false, false)
                .blockingGet().second;
        // The same bare activity launches the second achievement screen.
        DonateAchievementActivity.start(from, causeAction, null);
        screen = AppRule.next(DonateAchievementActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.set_reminders_button).getVisibility());
        screen.findViewById(R.id.share_button).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent under EXTRA_INTENT. Its text is the
        // achievement's shareable message, and its stream carries an image.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(causeAction.getShareableMessage(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void donatingToAGlobalCitizenCauseOpensTheVoucher() {
        AppRule.signUp();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The screens before are those of any donation; this one starts at the share screen.
        DonateShareActivity.launch(from, cause("Global Citizen Reading Fund"), photo(), "Books!", null);
        DonateShareActivity share = AppRule.next(DonateShareActivity.class);
        share.findViewById(R.id.donate_button).performClick();
        // For this cause, donating leads to the voucher screen, and closing the voucher returns to
        // MainActivity.
        GlobalCitizenVoucherActivity voucher = AppRule.next(GlobalCitizenVoucherActivity.class);
        voucher.findViewById(R.id.close_button).performClick();
        assertStarted(MainActivity.class);
    }

    @Test
    public void theFlashToggleTakesItsModeWhileTheCameraWaitsForPermission() {
        AppRule.signUp();
        // Only the gallery's permission is granted: the camera tab asks for its own and opens no camera.
        device().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starting DonatePhotoActivity directly skips donateFrom's permission step, so the
        // camera's permission stays ungranted.
        DonatePhotoActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), cause("Community Food Banks"));
        DonatePhotoActivity photo = AppRule.next(DonatePhotoActivity.class);
        AppRule.waitFor(() -> photo.findViewById(R.id.toggle_flash_button) != null);
        ((TabLayout) photo.findViewById(R.id.tab_modes)).getTabAt(1).select();
        AppRule.idle();
        ImageView flash = photo.findViewById(R.id.toggle_flash_button);
        flash.performClick();
        // Even with no camera open, the click switches the toggle to its flash-on drawable.
        assertEquals(R.drawable.ic_camera_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutItsBannerThePhotoIsSharedAloneAndAGatewayErrorGetsTheGenericMessage() {
        AppRule.signUp();
        // The banner that goes beside the photo on Facebook can't be had.
        Cause cause = cause("Community Food Banks");
        cause.bannerImageLeftUrl = AppRule.server().apiUrl() + "media/missing.png";
        // The edited cause, with its banner URL changed, goes straight to the share screen with a
        // 640-wide photo() and the message "Lunch".
        DonateShareActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), cause, photo(), "Lunch", null);
        DonateShareActivity share = AppRule.next(DonateShareActivity.class);
        share.findViewById(R.id.facebook_share_toggle).performClick();
        share.findViewById(R.id.donate_button).performClick();
        AppRule.next(DonateAchievementActivity.class);
        // The shared photo keeps photo()'s 640 width, so it went out without a banner beside it.
        assertEquals(640, FacebookSdk.sharedPhoto().getWidth());

        // A gateway in front of the server turns a donation down with its own page instead of JSON.
        ReflectionHelpers.callInstanceMethod(share, "showDonationError", ReflectionHelpers.ClassParameter.from(Throwable.class,
                new HttpException(Response.error(502, ResponseBody.create(MediaType.get("text/html"), "<html>Bad Gateway</html>")))));
        int snackbarText = com.google.android.material.R.id.snackbar_text;
        AppRule.waitFor(() -> share.findViewById(snackbarText) != null);
        // showDonationError is called by reflection with a 502 whose body is HTML. The expected
        // text is the generic error_during_donation string.
        assertEquals(share.getString(R.string.error_during_donation), CausesTest.text(share, snackbarText));
    }

    @Test
    public void aPictureAskedAtOneSideOnlyLoadsWholeAndClosesItsStreams() throws Exception {
        // The bytes of the first gallery file, the red 800x600 JPEG.
        byte[] jpeg = Files.readAllBytes(Photos.FILES.get(0).toPath());
        List<ByteArrayInputStream> closed = new ArrayList<>();
        // No provider serves this URI. The shadow resolver hands out streams from the supplier
        // registered below.
        Uri uri = Uri.parse("content://com.melredex.dap.test/photo");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(jpeg) {
                    @Override public void close() {
                        closed.add(this);
                    }
                });
        // Asked for width 400 and height 0, with only one side given, the bitmap comes back whole
        // at 800 wide, not sampled down.
        Bitmap bitmap = BitmapUtils.loadSampledBitmap(Robolectric.buildActivity(Activity.class).setup().get(), uri, 400, 0);
        assertEquals(800, bitmap.getWidth());
        // The loader closed two streams during this one load.
        assertEquals(2, closed.size());
    }

    /**
     * Starts SplashActivity with an ACTION_SEND JPEG intent carrying the image under EXTRA_STREAM,
     * as a share from another app would. setClass makes the intent explicit.
     */
    static void shareToTheApp(Uri image) {
        Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
        Robolectric.buildActivity(SplashActivity.class, send).setup();
    }

    @Test
    public void anImageSharedFromAnotherAppIsPreselectedWhenLoggedInAndDroppedOtherwise() {
        // The red photo is the older one: without a shared image the gallery picks the blue one.
        Uri red = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Id 1 in the Photos provider is the first file written, the red one.
        shareToTheApp(red);
        assertStarted(OnboardingActivity.class);
        // While logged out, the shared image is dropped and no path is kept as selected.
        assertEquals(null, AppUtils.getSelectedImagePath());

        AppRule.signUp();
        shareToTheApp(red);
        assertStarted(MainActivity.class);
        DonatePreviewActivity preview = pickFromGallery(donateFrom(CausesTest.causesTab(), "Community Food Banks"));
        // The shared red photo is picked over the newer blue one.
        assertTrue(Color.red(thumbnailColor(preview)) > 200);
    }
}
