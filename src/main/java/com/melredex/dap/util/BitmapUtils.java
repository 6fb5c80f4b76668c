/*
 * Stateless helpers that decode, crop, combine, encode and save Android bitmaps. An image
 * typically enters through loadSampledBitmap from a content Uri, may be squared, mirrored and
 * rotated by cropSquare, and leaves as Base64 JPEG text or as a PNG temp file exposed through a
 * FileProvider Uri. cropSquare recycles its input when it returns a new bitmap, so callers must
 * stop using that input afterwards.
 */
package com.melredex.dap.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static Bitmap loadSampledBitmap(Activity activity, Uri imageUri, int dstW, int dstH) {
        try {
            // The stream is read twice, once for size only and then reopened for the real decode,
            // because the first decode consumes it.
            InputStream imageStream = activity.getContentResolver().openInputStream(imageUri);
            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageStream, null, bmOptions);
            imageStream.close();
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Stays 1, full size, when either target dimension is zero or negative.
            int scaleFactor = 1;
            // Determine how much to scale down the image
            if (dstW > 0 && dstH > 0)
                scaleFactor = Math.min(photoW/dstW, photoH/dstH);

            // Decode the image into a Bitmap
            bmOptions.inJustDecodeBounds = false;
            // Integer division picked this value: a 4000x3000 photo with a 1000x1000 target gives
            // min(4, 3) = 3, which the decoder rounds down to a power of two, 2; a target larger
            // than the photo gives 0, decoded as full size.
            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            imageStream = activity.getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, bmOptions);
            imageStream.close();
            return bitmap;
        }
        catch (IOException e) {
            // Any read failure is logged and reported to the caller as a null bitmap.
            e.printStackTrace();
            return null;
        }
    }

    public static String encodeToBase64(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 75; NO_WRAP below keeps the Base64 text on one line.
        bitmap.compress(Bitmap.CompressFormat.JPEG,75,baos);
        byte[] bytes = baos.toByteArray();

        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap cropSquare(Bitmap bitmap, int angle, boolean mirror) throws IOException {
        int height = bitmap.getHeight() ;
        int width = bitmap.getWidth() ;
        // Crops the centred square; a 1200x800 image gives size 800, x = 200, y = 0.
        int size = Math.min(height, width) ;

        int x, y ;
        if(width > height) {
            x = Math.round((width  - size) / 2);
            y = 0 ;

        }
        else {

            y = Math.round((height - size) / 2);
            x = 0 ;
        }

        Matrix mat = new Matrix() ;
        // Mirroring flips horizontally about the centre of the square and is applied during the
        // crop.
        if(mirror)
            mat.postScale(-1,1,size/2,size/2) ;

        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, size, size, mat, false);

        mat = new Matrix() ;
        if (angle != 0) {
            // Rotation is a second pass on the cropped square; angles that are not multiples of 90
            // make the result larger than size to fit the turned corners.
            mat.postRotate(angle);
        }
        Bitmap result = Bitmap.createBitmap(cropped, 0, 0, size, size, mat, false);

        // createBitmap may return the source itself, which must stay usable then
        if (result != bitmap) {
            bitmap.recycle();
        }

        return result ;
    }

    public static Bitmap composeCard(Context context, Bitmap bitmap, Bitmap irlogo) {

        Bitmap outBitmap = Bitmap.createBitmap(640, 640,
                bitmap.getConfig());
        Canvas outCanvas = new Canvas(outBitmap);

        // Draws the picture unscaled at the top-left of a 640x640 canvas, so anything beyond 640
        // pixels is cut off.
        outCanvas.drawBitmap(bitmap, new Matrix(), null);

        // The logo sits at the bottom-left, its bottom edge on the canvas bottom.
        outCanvas.drawBitmap(irlogo, 0, 640-irlogo.getHeight(), null);

        return outBitmap;
    }

    public static Uri saveTempPngUri(Context context, File path, Bitmap bitmap) {
        FileOutputStream out = null;
        File tempFile = null;
        Uri uri = null ;
        try {
            // A unique name starting with image and ending in .png is created inside the given
            // directory.
            tempFile =  File.createTempFile("image", ".png", path);
            out = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // The authority must match a FileProvider the app declares; an IOException leaves the
            // result null.
            uri = FileProvider.getUriForFile(context, "com.melredex.dap.fileprovider",tempFile) ;
        } catch (IOException e) {
            e.printStackTrace();

        }

        return uri ;
    }

    public static Bitmap copyBitmap(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap copy = Bitmap.createBitmap(width, height, bmpOriginal.getConfig());
        // White is painted first so transparent pixels of the original come out white in the copy.
        copy.eraseColor(Color.WHITE);
        Canvas c = new Canvas(copy);
        c.drawBitmap(bmpOriginal, 0, 0, null);
        return copy;
    }

    public static Bitmap sideBySide(Bitmap map1, Bitmap map2) {
        // Without a second bitmap the first goes alone, as a copy that the caller may recycle.
        if (map2 == null)
            return copyBitmap(map1);
        Bitmap bmOverlay = Bitmap.createBitmap(
                map1.getWidth()+map2.getWidth(), map1.getHeight(), Bitmap.Config.ARGB_8888);

        // The second bitmap is stretched 40 pixels wider; drawn last at x = 0, it covers the first
        // 40 pixels of the first bitmap.
        Bitmap scaledMap2 = Bitmap.createScaledBitmap(map2, 40+map2.getWidth(), map2.getHeight(), true);

        Canvas canvas = new Canvas(bmOverlay);
        // For a 300x200 first and 100x200 second bitmap the canvas is 400x200 and the first is
        // drawn from x = 100; height follows the first bitmap, so a taller second one is cut.
        canvas.drawBitmap(map1, map2.getWidth(), 0, null);
        canvas.drawBitmap(scaledMap2, 0,0, null);
        return bmOverlay ;
    }

}
