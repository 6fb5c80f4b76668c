/*
 * Binds the four views of a walkthrough page into HowItWorksPageFragment and sets them back to
 * null on unbind.
 */
package com.melredex.dap.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class HowItWorksPageFragment_ViewBinding implements Unbinder {
  private HowItWorksPageFragment target;

  public HowItWorksPageFragment_ViewBinding(HowItWorksPageFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of another class fails at bind
    // time with the field name in the message.
    target.mainImage = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'mainImage'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.bottom_title_text, "field 'titleText'", TextView.class);
    target.messageText = Utils.findRequiredViewAsType(source, R.id.bottom_message_text, "field 'messageText'", TextView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.top_progress_text, "field 'progressText'", TextView.class);
  }

  @Override
  public void unbind() {
    HowItWorksPageFragment target = this.target;
    // Rejects a second unbind, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainImage = null;
    target.titleText = null;
    target.messageText = null;
    target.progressText = null;
  }
}
