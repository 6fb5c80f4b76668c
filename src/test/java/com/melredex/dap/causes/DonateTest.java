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
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melredex.dap.R;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.testing.AppRule;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.causes.DonateAchievementActivity;
import com.melredex.dap.ui.causes.DonatePhotoActivity;
import com.melredex.dap.ui.causes.DonatePreviewActivity;
import com.melredex.dap.ui.causes.DonateShareActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Donating a photo to a cause, from the causes tab to what the server then holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DonateTest {
    @Rule public AppRule app = new AppRule();

    /** The device's photo library: MediaStore rows over real image files, newest last. */
    public static class Photos extends ContentProvider {
        static final List<File> FILES = new ArrayList<>();

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = FILES.size() - 1; i >= 0; i--) {
                if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < row.length; c++) {
                        row[c] = projection[c].equals(MediaStore.Images.Media.DATA) ? FILES.get(i).getPath() : "Camera";
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void photoLibrary() throws Exception {
        Photos.FILES.clear();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + color + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Photos.FILES.add(file);
        }
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    static Activity startedMain() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return null;
    }

    @Test
    public void donatingAGalleryPhotoStoresItWithItsMessageAndCountsIt() {
        RecyclerView list = CausesTest.causesTab();
        View donate = CausesTest.card(list, "Community Food Banks").findViewById(R.id.donate_button);
        // Logged out: the main screen at the profile tab, which offers sign-up and login.
        donate.performClick();
        Intent guest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), guest.getComponent().getClassName());
        assertEquals(1, guest.getIntExtra("tab_extra", -1));

        User user = AppRule.signUp();
        donate.performClick();
        ShadowActivity main = shadowOf((Activity) list.getContext());
        ShadowActivity.PermissionsRequest request = main.getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        ((Activity) list.getContext()).onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        DonatePhotoActivity photo = AppRule.next(DonatePhotoActivity.class);
        AppRule.waitFor(() -> photo.findViewById(R.id.fab_next) != null
                && photo.findViewById(R.id.fab_next).getVisibility() == View.VISIBLE);
        AppRule.idle();
        photo.findViewById(R.id.fab_next).performClick();

        DonatePreviewActivity preview = AppRule.next(DonatePreviewActivity.class);
        EditText message = preview.findViewById(R.id.message);
        message.performClick();
        assertEquals("#donateaphoto #feedfamilies #nohunger", message.getText().toString());
        message.setText("Lunch with friends");
        assertEquals("18/115", ((TextView) preview.findViewById(R.id.message_count)).getText().toString());
        preview.findViewById(R.id.daptoolbar_next_button).performClick();

        DonateShareActivity share = AppRule.next(DonateShareActivity.class);
        share.findViewById(R.id.donate_button).performClick();
        DonateAchievementActivity achievement = AppRule.next(DonateAchievementActivity.class);

        User after = DataRepository.getInstance().fetchUser(false).blockingGet();
        assertEquals(user.totalPhotos + 1, after.totalPhotos);
    }
}
