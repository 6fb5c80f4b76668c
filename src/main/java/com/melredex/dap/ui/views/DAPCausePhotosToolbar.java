/*
 * Toolbar that inflates its own layout containing a title, a grid toggle and a next button, and
 * reports taps to one CausePhotosListener. Every constructor runs init, which inflates first, then
 * binds views, then wires clicks, since the lookups and listeners need the inflated children. The
 * grid button's selected state is the grid-mode flag. A tap flips it and passes on the new value,
 * while setGridMode sets it without notifying the listener.
 */
package com.melredex.dap.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melredex.dap.R;

public class DAPCausePhotosToolbar extends Toolbar {
    CausePhotosListener listener;
    TextView titleView;
    ImageButton gridButton;
    TextView nextButton;


    public DAPCausePhotosToolbar(final Context context) {
        super(context);
        init();
    }


    public DAPCausePhotosToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public DAPCausePhotosToolbar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void setupClickListeners() {
        gridButton.setOnClickListener(v -> {
            // The new value is read back from the view after flipping, so a tap on a button that
            // was not selected reports true.
            v.setSelected(!v.isSelected());
            // Taps before setListener are not reported, but the grid selection still flips.
            if(listener != null) {
                listener.onGridToggled(v.isSelected());
            }
        });
        nextButton.setOnClickListener(v -> {
            if(listener != null) {
                listener.onNextClicked();
            }
        });
    }


    private void bindViews() {
        titleView = findViewById(R.id.daptoolbar_title);
        gridButton = findViewById(R.id.daptoolbar_grid_button);
        nextButton = findViewById(R.id.daptoolbar_next_button);
    }


    public void init() {
        inflate(getContext(), R.layout.layout_dapcausephotostoolbar, this);
        bindViews();
        setupClickListeners();
    }


    public void showNextButtonMode() {
        // Swaps the grid toggle for the next button; no method here switches back.
        gridButton.setVisibility(GONE);
        nextButton.setVisibility(VISIBLE);
    }


    public void setGridMode(final boolean gridMode) {
        gridButton.setSelected(gridMode);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null stops
     * reports.
     */
    public void setListener(final CausePhotosListener listener) {
        this.listener = listener;
    }


    public interface CausePhotosListener {
        void onGridToggled(boolean isOn);

        void onNextClicked();
    }


    public void setTitle(final String title) {
        titleView.setText(title);
    }
}
