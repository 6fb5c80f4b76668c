/*
 * Wires the internal settings switch to its activity. The constructor finds the required view by
 * id, casts it to SwitchCompat, stores it in the activity's allowMultipleDonations field, and
 * routes every checked change to onMultipleDonationsChanged. unbind undoes both steps exactly
 * once.
 */
package com.melredex.dap.ui.settings;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class InternalSettingsActivity_ViewBinding implements Unbinder {
    private InternalSettingsActivity target;

    private View allowMultipleDonationsView;

    public InternalSettingsActivity_ViewBinding(final InternalSettingsActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.allow_multiple_donations_toggle, "field 'allowMultipleDonations' and method 'onMultipleDonationsChanged'");
        target.allowMultipleDonations = Utils.castView(view, R.id.allow_multiple_donations_toggle, "field 'allowMultipleDonations'", SwitchCompat.class);
        // The view is kept here as well because unbind clears the activity's field before it
        // detaches the listener.
        allowMultipleDonationsView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onMultipleDonationsChanged(checked);
            }
        });
    }

    @Override
    public void unbind() {
        InternalSettingsActivity target = this.target;
        // The target is nulled before anything else is cleared, so a second unbind call throws
        // here instead of running into null references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.allowMultipleDonations = null;

        ((CompoundButton) allowMultipleDonationsView).setOnCheckedChangeListener(null);
        allowMultipleDonationsView = null;
    }
}
