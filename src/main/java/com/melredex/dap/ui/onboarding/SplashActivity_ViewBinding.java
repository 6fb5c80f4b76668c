/*
 * Binds the splash layout's logo view into SplashActivity and clears it again on unbind, which
 * throws if it is called a second time.
 */
package com.melredex.dap.ui.onboarding;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.appLogoView = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'appLogoView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before its field, so any later unbind fails fast.
    this.target = null;

    target.appLogoView = null;
  }
}
