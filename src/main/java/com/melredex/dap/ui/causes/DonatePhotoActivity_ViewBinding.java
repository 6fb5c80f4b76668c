/*
 * Binds a DonatePhotoActivity's pager and tab bar from the given root view by id and type,
 * throwing if either is missing; unbind clears both fields once.
 */
package com.melredex.dap.ui.causes;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;

public class DonatePhotoActivity_ViewBinding implements Unbinder {
  private DonatePhotoActivity target;

  public DonatePhotoActivity_ViewBinding(DonatePhotoActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabModes = Utils.findRequiredViewAsType(source, R.id.tab_modes, "field 'tabModes'", TabLayout.class);
  }

  @Override
  public void unbind() {
    DonatePhotoActivity target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewPager = null;
    target.tabModes = null;
  }
}
