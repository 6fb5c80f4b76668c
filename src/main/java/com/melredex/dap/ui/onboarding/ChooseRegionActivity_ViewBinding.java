/*
 * The constructor fills ChooseRegionActivity.regionList and routes continue taps through a
 * debounced listener to onContinueClicked. unbind reverses both steps and may be called once only.
 */
package com.melredex.dap.ui.onboarding;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

/**
 * Binds the region list and the continue button's click.
 */
public class ChooseRegionActivity_ViewBinding implements Unbinder {
  private ChooseRegionActivity target;

  /**
   * Kept only so unbind can detach the listener, which holds the activity.
   */
  private View continueButtonView;

  public ChooseRegionActivity_ViewBinding(final ChooseRegionActivity target, View source) {
    this.target = target;

    target.regionList = Utils.findRequiredViewAsType(source, R.id.region_list, "field 'regionList'", ListView.class);
    continueButtonView = Utils.findRequiredView(source, R.id.continue_button, "method 'onContinueClicked'");
    continueButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ChooseRegionActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regionList = null;

    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
