/*
 * Binds OnboardingAppFragment's changing text view as a required, type-checked lookup. unbind
 * clears it once and throws on a second call.
 */
package com.melredex.dap.ui.onboarding;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class OnboardingAppFragment_ViewBinding implements Unbinder {
  private OnboardingAppFragment target;

  public OnboardingAppFragment_ViewBinding(OnboardingAppFragment target, View source) {
    this.target = target;

    target.changingText = Utils.findRequiredViewAsType(source, R.id.changing_text, "field 'changingText'", TextView.class);
  }

  @Override
  public void unbind() {
    OnboardingAppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changingText = null;
  }
}
