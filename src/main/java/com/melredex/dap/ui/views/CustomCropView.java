package com.melredex.dap.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * Shows a photo scaled to cover a square crop area in the middle of the view; dragging moves the
 * photo under the square, and getCroppedBitmap returns the part of the photo inside it.
 */
public class CustomCropView extends View {
    // Loaded photos are decoded no larger than about this size on their longer side.
    private static final int MAX_DECODE_SIZE = 2048;

    private final Loader loader = new Loader();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private float scale;
    // Photo offset in view pixels, relative to the crop square's top left corner.
    private float offsetX;
    private float offsetY;
    private float lastTouchX;
    private float lastTouchY;

    public CustomCropView(final Context context) {
        super(context);
        init();
    }

    public CustomCropView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCropView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public Loader getLoader() {
        return loader;
    }

    /**
     * The part of the photo inside the crop square at the photo's own resolution, or null when no
     * photo is shown yet.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        int size = Math.round(cropRect.width() / scale);
        size = Math.min(size, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        int left = clamp(Math.round(-offsetX / scale), 0, bitmap.getWidth() - size);
        int top = clamp(Math.round(-offsetY / scale), 0, bitmap.getHeight() - size);
        return Bitmap.createBitmap(bitmap, left, top, size, size);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final float size = Math.min(w, h);
        cropRect.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        fitBitmap();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(cropRect.left + offsetX, cropRect.top + offsetY);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveBy(event.getX() - lastTouchX, event.getY() - lastTouchY);
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        fitBitmap();
        invalidate();
    }

    /**
     * Scales the photo so its shorter side fills the crop square, centred.
     */
    private void fitBitmap() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        scale = cropRect.width() / Math.min(bitmap.getWidth(), bitmap.getHeight());
        offsetX = (cropRect.width() - bitmap.getWidth() * scale) / 2;
        offsetY = (cropRect.height() - bitmap.getHeight() * scale) / 2;
    }

    /**
     * Moves the photo, keeping the crop square covered.
     */
    private void moveBy(final float dx, final float dy) {
        offsetX = Math.min(0, Math.max(cropRect.width() - bitmap.getWidth() * scale, offsetX + dx));
        offsetY = Math.min(0, Math.max(cropRect.height() - bitmap.getHeight() * scale, offsetY + dy));
        invalidate();
    }

    private static int clamp(final int value, final int min, final int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Loads photo files into the view.
     */
    public class Loader {

        /**
         * Decodes the file, subsampled to a manageable size and turned upright by its EXIF
         * orientation, and shows it; a file that can't be decoded leaves the view empty.
         */
        public void load(final File file) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;

            Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
            if (decoded != null) {
                final int rotation = readRotation(file);
                if (rotation != 0) {
                    final Matrix matrix = new Matrix();
                    matrix.postRotate(rotation);
                    decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                }
            }
            setBitmap(decoded);
        }

        private int readRotation(final File file) {
            try {
                return new ExifInterface(file.getPath()).getRotationDegrees();
            } catch (IOException e) {
                return 0;
            }
        }
    }
}
