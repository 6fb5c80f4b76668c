/*
 * Connects WhatHappensActivity's galleryText field to the CustomTextView with id gallery_text in
 * the given view tree. unbind clears that field again.
 */
package com.melredex.dap.ui.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomTextView;

public class WhatHappensActivity_ViewBinding implements Unbinder {
  private WhatHappensActivity target;

  public WhatHappensActivity_ViewBinding(WhatHappensActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a CustomTextView, and the quoted text names
    // the field in that error.
    target.galleryText = Utils.findRequiredViewAsType(source, R.id.gallery_text, "field 'galleryText'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    WhatHappensActivity target = this.target;
    // A second call to unbind fails rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryText = null;
  }
}
