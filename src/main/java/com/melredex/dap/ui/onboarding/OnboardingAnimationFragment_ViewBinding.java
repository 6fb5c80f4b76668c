/*
 * Binds OnboardingAnimationFragment's image and three text views. The constructor looks each one
 * up as required and casts it, so a missing id or wrong type throws. unbind clears the target and
 * all four fields, and throws if called a second time.
 */
package com.melredex.dap.ui.onboarding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class OnboardingAnimationFragment_ViewBinding implements Unbinder {
  private OnboardingAnimationFragment target;

  public OnboardingAnimationFragment_ViewBinding(OnboardingAnimationFragment target,
      View source) {
    this.target = target;

    target.mainImage = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'mainImage'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.bottom_title_text, "field 'titleText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.bottom_message_text, "field 'messageText'", TextView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.top_progress_text, "field 'progressText'", TextView.class);
  }

  @Override
  public void unbind() {
    OnboardingAnimationFragment target = this.target;
    // Guards against a second unbind after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainImage = null;
    target.titleText = null;
    target.messageText = null;
    target.progressText = null;
  }
}
