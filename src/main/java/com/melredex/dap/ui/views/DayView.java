/*
 * Draws a single circle centred in the view, whose look depends on two independent flags that give
 * four combinations. With neither flag set it is an outlined grey ring. Donated swaps the ring for
 * a filled disc of the same size, and shared adds a small disc on top. Every constructor calls
 * init, so the paints are ready before any drawing.
 */
package com.melredex.dap.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melredex.dap.R;

/**
 * One day of the week's progress: an empty ring, filled once a photo was donated that day, with a
 * dot in the middle once a photo was shared that day.
 */
public class DayView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint donatedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sharedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean donated;
    private boolean shared;

    public DayView(final Context context) {
        super(context);
        init();
    }

    public DayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ringPaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, for example 6 px at density 3.
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(ContextCompat.getColor(getContext(), R.color.medium_grey));
        donatedPaint.setStyle(Paint.Style.FILL);
        donatedPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        sharedPaint.setStyle(Paint.Style.FILL);
        sharedPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    }

    public void setDonated(final boolean donated) {
        this.donated = donated;
        // invalidate schedules onDraw, so the new state appears on the next frame.
        invalidate();
    }

    public void setShared(final boolean shared) {
        this.shared = shared;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final float centerX = getWidth() / 2f;
        final float centerY = getHeight() / 2f;
        // Subtracting the whole stroke width keeps the ring inside the bounds, since half the
        // stroke lies outside the path. For example, a 48 by 48 px view at density 2 has a 4 px
        // stroke and a radius of 24 - 4 = 20.
        final float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();

        // Donated draws the fill instead of the ring, not on top of it, and both use the same
        // radius so the circle keeps its size.
        if (donated) {
            canvas.drawCircle(centerX, centerY, radius, donatedPaint);
        } else {
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
        }
        if (shared) {
            // Drawn last so it sits over the disc or inside the ring; with a radius of 20 the
            // dot's radius is about 6.7 px.
            canvas.drawCircle(centerX, centerY, radius / 3, sharedPaint);
        }
    }
}
