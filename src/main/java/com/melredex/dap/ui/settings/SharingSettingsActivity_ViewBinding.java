/*
 * Looks up the two sharing switches by id, checks that they are SwitchCompat and stores them on
 * SharingSettingsActivity. No listeners are set here, because the activity attaches its own in
 * bindToggles, so unbind() only has to null the two fields.
 */
package com.melredex.dap.ui.settings;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class SharingSettingsActivity_ViewBinding implements Unbinder {
    private SharingSettingsActivity target;

    public SharingSettingsActivity_ViewBinding(SharingSettingsActivity target, View source) {
        this.target = target;

        // Fails with the field description if either id is missing or its view is not a
        // SwitchCompat.
        target.facebookToggle = Utils.findRequiredViewAsType(source, R.id.facebook_toggle, "field 'facebookToggle'", SwitchCompat.class);
        target.twitterToggle = Utils.findRequiredViewAsType(source, R.id.twitter_toggle, "field 'twitterToggle'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        SharingSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first so a second unbind() throws instead of acting twice.
        this.target = null;

        target.facebookToggle = null;
        target.twitterToggle = null;
    }
}
