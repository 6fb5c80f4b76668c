package com.melredex.dap.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Camera ids and the rotations that make the preview and the captured photo upright.
 */
public class CameraUtils {

    public static int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * The front (selfie) camera's id, or -1 when the device has none.
     */
    public static int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static boolean isFrontCamera(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * The angle to rotate a captured picture by so that it is upright for the pose the device had.
     * For the front camera the angle is meant for a picture that BitmapUtils.cropSquare mirrors
     * before rotating it. For example a back camera mounted at 90 degrees held upright gives 90.
     */
    public static int getCameraOrientation(OrientationListener.Orientation orientation, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int degrees = 0;
        switch (orientation) {
            case PORTRAIT:
                degrees = 0;
                break;
            case REVERSED_LANDSCAPE:
                degrees = 90;
                break;
            case REVERSED_PORTRAIT:
                degrees = 180;
                break;
            case LANDSCAPE:
                degrees = 270;
                break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (degrees - info.orientation + 360) % 360;
        }
        return (info.orientation + degrees) % 360;
    }

    /**
     * Turns the preview so that it shows upright for the activity's current display rotation.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // The front preview is mirrored, so the turn goes the other way.
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }
}
