/*
 * Connects OnboardingActivity's layout to its fields and button handlers. The constructor looks up
 * the pager and dots as optional, so they are null when absent. It looks up the four buttons as
 * required and gives each a debouncing listener that drops rapid repeat taps before calling the
 * matching activity method. unbind reverses all of this and can run only once.
 */
package com.melredex.dap.ui.onboarding;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.melredex.dap.R;

public class OnboardingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second call can be detected.
   */
  private OnboardingActivity target;

  /**
   * The button views are kept so unbind can detach their listeners.
   */
  private View signUpButton;
  private View exploreButton;
  private View loginButton;
  private View aboutUsButton;

  public OnboardingActivity_ViewBinding(OnboardingActivity target, View source) {
    this.target = target;

    // An optional lookup returns null when the id is missing, which matches the null check in
    // onCreate.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tabDots = Utils.findOptionalViewAsType(source, R.id.tab_dots, "field 'tabDots'", TabLayout.class);

    // A required lookup throws when the id is missing, and the text names the member in that
    // error.
    signUpButton = Utils.findRequiredView(source, R.id.sign_up_button, "method 'onSignUpClicked'");
    signUpButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpClicked();
      }
    });

    exploreButton = Utils.findRequiredView(source, R.id.explore_button, "method 'onExploreClicked'");
    exploreButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExploreClicked();
      }
    });

    loginButton = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginClicked'");
    loginButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });

    aboutUsButton = Utils.findRequiredView(source, R.id.about_us_button, "method 'onAboutUsClicked'");
    aboutUsButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutUsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OnboardingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabDots = null;

    // Clearing the listeners stops them from holding the activity through the views.
    signUpButton.setOnClickListener(null);
    signUpButton = null;
    exploreButton.setOnClickListener(null);
    exploreButton = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
    aboutUsButton.setOnClickListener(null);
    aboutUsButton = null;
  }
}
