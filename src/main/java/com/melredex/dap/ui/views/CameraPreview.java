package com.melredex.dap.ui.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

/**
 * Surface for the camera preview. It is as wide as its parent allows and 4:3 tall (the preview of
 * an upright camera), so the screen can shift it to centre a square part. A tap focuses the camera
 * while the screen reports it ready for focusing.
 */
public class CameraPreview extends SurfaceView {
    private Camera camera;
    private boolean isFocusReady;

    public CameraPreview(final Context context) {
        super(context);
    }

    public CameraPreview(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The camera shown, or null once it is released.
     */
    public void setCamera(final Camera camera) {
        this.camera = camera;
    }

    public void setIsFocusReady(final boolean isFocusReady) {
        this.isFocusReady = isFocusReady;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 4 / 3);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && camera != null && isFocusReady) {
            // Not ready again until this focus run ends.
            isFocusReady = false;
            camera.autoFocus((success, focusedCamera) -> isFocusReady = true);
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
