package com.melredex.dap.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * The legal texts of a region, one CustomCheckBox each, stacked vertically. Texts that need
 * acceptance show a box to tick; the others are statements without a box. The links in the texts
 * open in the browser.
 */
public class LegalValidationView extends LinearLayout {
    private final List<CustomCheckBox> requiredBoxes = new ArrayList<>();
    private final List<ColorStateList> requiredBoxColors = new ArrayList<>();
    private CompoundButton.OnCheckedChangeListener requirementAcceptedListener;
    private boolean autoCloseOnConfirmation;

    public LegalValidationView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LegalValidationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public LegalValidationView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Called whenever a box that needs acceptance is ticked or unticked.
     */
    public void setRequirementAcceptedListener(final CompoundButton.OnCheckedChangeListener listener) {
        requirementAcceptedListener = listener;
    }

    /**
     * When on, the error from showRequirementError goes away as soon as every box is ticked.
     */
    public void setAutoCloseOnConfirmation(final boolean autoCloseOnConfirmation) {
        this.autoCloseOnConfirmation = autoCloseOnConfirmation;
    }

    /**
     * Replaces the shown texts with the region's legal requirements, all unticked.
     */
    public void setRegion(final Region region) {
        removeAllViews();
        requiredBoxes.clear();
        requiredBoxColors.clear();

        for (final Region.LegalRequirement requirement : region.getLegalRequirements()) {
            final CustomCheckBox checkBox = new CustomCheckBox(getContext());
            checkBox.setText(Html.fromHtml(getContext().getString(requirement.htmlResource)));
            checkBox.setMovementMethod(LinkMovementMethod.getInstance());

            if (requirement.requiresAcceptance) {
                requiredBoxes.add(checkBox);
                requiredBoxColors.add(checkBox.getTextColors());
                checkBox.setOnCheckedChangeListener((button, isChecked) -> {
                    if (autoCloseOnConfirmation && isAccepted()) {
                        clearRequirementError();
                    }
                    if (requirementAcceptedListener != null) {
                        requirementAcceptedListener.onCheckedChanged(button, isChecked);
                    }
                });
            } else {
                checkBox.setButtonDrawable(null);
                checkBox.setClickable(false);
            }

            addView(checkBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * True when every text that needs acceptance is ticked (always true for a region without
     * such texts).
     */
    public boolean isAccepted() {
        for (final CustomCheckBox checkBox : requiredBoxes) {
            if (!checkBox.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the texts that still need ticking in the error colour.
     */
    public void showRequirementError() {
        final int errorColor = ContextCompat.getColor(getContext(), R.color.legal_requirement_error);
        for (final CustomCheckBox checkBox : requiredBoxes) {
            if (!checkBox.isChecked()) {
                checkBox.setTextColor(errorColor);
            }
        }
    }

    private void clearRequirementError() {
        for (int i = 0; i < requiredBoxes.size(); i++) {
            requiredBoxes.get(i).setTextColor(requiredBoxColors.get(i));
        }
    }
}
