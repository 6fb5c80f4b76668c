/*
 * Collapses a view with an animation that rewrites its layout height on every frame and hides the
 * view on the last frame.
 */
package com.melredex.dap.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * View animations used by the screens.
 */
public class AnimationUtils {
    private static final long COLLAPSE_DURATION = 300;

    /**
     * Shrinks the view's height to zero and then hides it (GONE).
     */
    public static void collapse(final View view) {
        // Read once before the animation starts, so every frame scales from the same starting
        // height; an unmeasured view gives 0 here and nothing shrinks.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets GONE instead of height 0.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // For example, 200 px at interpolatedTime 0.25 gives 200 - 50 = 150 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            // Tells the animation system that the layout bounds change on each frame.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(COLLAPSE_DURATION);
        view.startAnimation(animation);
    }
}
