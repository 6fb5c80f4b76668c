package com.melredex.dap.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.melredex.dap.DAPApplication;
import com.melredex.dap.R;
import com.melredex.dap.data.model.Picture;

import java.io.File;

/**
 * Permissions, sharing, temporary share files and the image picked for the next donation.
 */
public class AppUtils {
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    private static final String TEMP_PICTURES_DIRECTORY = "shared_pictures";

    /**
     * The image the donation gallery preselects: one shared to the app (kept by the splash screen)
     * or one set by the gallery itself; null when there is none.
     */
    private static Uri selectedImageUri;

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when a permission request returned results and every one of them is a grant.
     */
    public static boolean isGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean allPermissionsGranted(int[] grantResults) {
        return isGranted(grantResults);
    }

    /**
     * Opens a link from app content in the app that handles it, usually the browser.
     */
    public static void openLink(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shares the picture's public link as text through the system chooser.
     */
    public static void sharePicture(Activity activity, Picture picture) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, picture.getShareUrl());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_picture_chooser_title)));
    }

    /**
     * Shares an image (a FileProvider uri, see BitmapUtils.saveTempPngUri) with a message through
     * the system chooser.
     */
    public static void shareImage(Context context, Uri imageUri, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_picture_chooser_title)));
    }

    /**
     * The directory under the app's cache where images to share are written (served by the
     * FileProvider's cache-path); null if it can't be made.
     */
    public static File getTempPicturesDirectory(Context context) {
        File directory = new File(context.getCacheDir(), TEMP_PICTURES_DIRECTORY);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        return directory;
    }

    /**
     * The directory for a temporary image to share; see getTempPicturesDirectory.
     */
    public static File getTempImageDirectory(Context context) {
        return getTempPicturesDirectory(context);
    }

    /**
     * The directory for the donation's share card; see getTempPicturesDirectory.
     */
    public static File getShareCardDirectory(Context context) {
        return getTempPicturesDirectory(context);
    }

    public static boolean isInstagramInstalled(PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(INSTAGRAM_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Keeps an image shared to the app (null drops it) so the donation gallery preselects it.
     */
    public static void storeSharedImageUri(Uri imageUri) {
        selectedImageUri = imageUri;
    }

    public static void setSelectedImageUri(Uri imageUri) {
        selectedImageUri = imageUri;
    }

    /**
     * The file path of the selected image, as the gallery lists photos by path: the path of a file
     * uri, or the MediaStore file of a content uri. Null when no image is selected.
     */
    public static String getSelectedImagePath() {
        if (selectedImageUri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(selectedImageUri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = DAPApplication.getInstance().getContentResolver()
                    .query(selectedImageUri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(column);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return selectedImageUri.getPath();
    }
}
