/*
 * Connects MainActivity's fields and click handlers to its layout for ButterKnife. The constructor
 * finds each view by id and stores it in the activity, and unbind clears them again. The
 * required-view lookups throw when an id is not in the layout, and the message names the field or
 * method that needed it.
 */
package com.melredex.dap.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;
import com.melredex.dap.ui.views.DAPToolbar;

/**
 * Binds the toolbar, the tabs and the guest prompt, and the debounced clicks of the prompt's two
 * buttons.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The two buttons are kept so that unbind can remove their listeners.
   */
  private View signUpButtonView;
  private View loginButtonView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", DAPToolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.main_tabs, "field 'tabLayout'", TabLayout.class);
    target.guestView = Utils.findRequiredView(source, R.id.main_guest_view, "field 'guestView'");

    signUpButtonView = Utils.findRequiredView(source, R.id.main_sign_up_button, "method 'onSignUpClicked'");
    // The debouncing listener drops a second tap that arrives before the first one has been
    // handled, so a quick double tap calls onSignUpClicked only once.
    signUpButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });
    loginButtonView = Utils.findRequiredView(source, R.id.main_login_button, "method 'onLoginClicked'");
    loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind a second time throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used up, so any later call fails the check above.
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.guestView = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    signUpButtonView.setOnClickListener(null);
    signUpButtonView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
