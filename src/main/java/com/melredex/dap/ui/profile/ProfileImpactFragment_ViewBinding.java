/*
 * Binds ProfileImpactFragment's goals container field and its see-all click method to views under
 * a root view. unbind nulls the field, detaches the listener and may run only once.
 */
package com.melredex.dap.ui.profile;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class ProfileImpactFragment_ViewBinding implements Unbinder {

  private ProfileImpactFragment target;

  private View viewSeeAllImpact;

  @UiThread
  public ProfileImpactFragment_ViewBinding(final ProfileImpactFragment target, View source) {
    this.target = target;

    // The lookup fails if goals_container is missing or is not a FrameLayout.
    target.goalsContainer = Utils.findRequiredViewAsType(source, R.id.goals_container, "field 'goalsContainer'", FrameLayout.class);
    View view = Utils.findRequiredView(source, R.id.see_all_impact, "method 'onSeeAllImpactClicked'");
    viewSeeAllImpact = view;
    // Debounced so a rapid double tap starts ImpactActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeeAllImpactClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileImpactFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goalsContainer = null;

    viewSeeAllImpact.setOnClickListener(null);
    viewSeeAllImpact = null;
  }
}
