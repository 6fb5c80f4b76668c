package com.melredex.dap.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's device angle into one of four poses and reports each change of pose.
 */
public class OrientationListener extends OrientationEventListener {

    public enum Orientation {
        PORTRAIT,
        REVERSED_PORTRAIT,
        LANDSCAPE,
        REVERSED_LANDSCAPE
    }

    public interface OnOrientationChangedListener {
        void onOrientationChanged(Orientation orientation);
    }

    private final OnOrientationChangedListener listener;
    private Orientation orientation = Orientation.PORTRAIT;

    public OrientationListener(Context context, int rate, OnOrientationChangedListener listener) {
        super(context, rate);
        this.listener = listener;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Degrees as OrientationEventListener gives them: 0 upright, 90 with the left side at the top
     * (reversed landscape), 180 upside down, 270 with the right side at the top (landscape). Each
     * pose covers 45 degrees either side; flat positions (unknown) are ignored.
     */
    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }

        Orientation newOrientation;
        if (degrees >= 315 || degrees < 45) {
            newOrientation = Orientation.PORTRAIT;
        } else if (degrees < 135) {
            newOrientation = Orientation.REVERSED_LANDSCAPE;
        } else if (degrees < 225) {
            newOrientation = Orientation.REVERSED_PORTRAIT;
        } else {
            newOrientation = Orientation.LANDSCAPE;
        }

        if (newOrientation != orientation) {
            orientation = newOrientation;
            listener.onOrientationChanged(newOrientation);
        }
    }
}
