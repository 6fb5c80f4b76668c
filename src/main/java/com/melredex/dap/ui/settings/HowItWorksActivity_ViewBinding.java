/*
 * Binds the walkthrough activity's pager and dot views, and clears them on unbind.
 */
package com.melredex.dap.ui.settings;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;

public class HowItWorksActivity_ViewBinding implements Unbinder {
  private HowItWorksActivity target;

  public HowItWorksActivity_ViewBinding(HowItWorksActivity target, View source) {
    this.target = target;

    // Optional lookups leave the field null when the id is not in the layout, which is why the
    // activity checks both views before using them.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabDots = Utils.findOptionalViewAsType(source, R.id.tab_dots, "field 'tabDots'", TabLayout.class);
  }

  @Override
  public void unbind() {
    HowItWorksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null makes a second unbind throw instead of clearing fields again.
    this.target = null;

    target.viewPager = null;
    target.tabDots = null;
  }
}
