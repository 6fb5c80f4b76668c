/*
 * Binds ProfileFragment's view fields and click methods to views under a root view. The
 * constructor finds each required id, casts it where a specific type is needed, stores it on the
 * target and attaches debouncing click listeners that call the target's handler methods. The five
 * views with listeners are also kept in private fields so unbind can detach their listeners after
 * the target's fields are nulled. unbind may run only once per binding.
 */
package com.melredex.dap.ui.profile;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomButton;

public class ProfileFragment_ViewBinding implements Unbinder {

  /**
   * Cleared by unbind; a second unbind sees null here and throws.
   */
  private ProfileFragment target;

  private View viewMyImpactButton;

  private View viewMyProgressButton;

  private View viewFriendsHelped;

  private View viewPhotosDonated;

  private View viewPickACause;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent. The description string names the field or
    // method in that failure's message.
    target.profile = Utils.findRequiredView(source, R.id.profile_detail_container, "field 'profile'");
    target.donationBanner = Utils.findRequiredView(source, R.id.donation_banner, "field 'donationBanner'");
    target.donationTitle = Utils.findRequiredViewAsType(source, R.id.donation_banner_title, "field 'donationTitle'", TextView.class);
    target.donationMessage = Utils.findRequiredViewAsType(source, R.id.donation_banner_message, "field 'donationMessage'", TextView.class);
    target.profileInfo = Utils.findRequiredView(source, R.id.profile_info, "field 'profileInfo'");
    target.profileEmptyState = Utils.findRequiredView(source, R.id.profile_empty_state, "field 'profileEmptyState'");
    // One lookup serves both the field and the click handler; castView then checks that it is a
    // CustomButton.
    view = Utils.findRequiredView(source, R.id.my_impact_button, "field 'myImpactButton' and method 'onMyImpactButtonClicked'");
    target.myImpactButton = Utils.castView(view, R.id.my_impact_button, "field 'myImpactButton'", CustomButton.class);
    viewMyImpactButton = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyImpactButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_progress_button, "field 'myProgressButton' and method 'onMyProgressButtonClicked'");
    target.myProgressButton = Utils.castView(view, R.id.my_progress_button, "field 'myProgressButton'", CustomButton.class);
    viewMyProgressButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyProgressButtonClicked();
      }
    });
    target.impactProgressContainer = Utils.findRequiredViewAsType(source, R.id.impact_progress_container, "field 'impactProgressContainer'", FrameLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Views bound only for a click method get no field on the target; the private field here is
    // the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.friends_helped_container, "method 'onFriendsHelpedClicked'");
    viewFriendsHelped = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendsHelpedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.photos_donated_container, "method 'onPhotosDonatedClicked'");
    viewPhotosDonated = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotosDonatedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pick_a_cause, "method 'onPickACauseClicked'");
    viewPickACause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPickACauseClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // The guard makes a second unbind fail loudly instead of dereferencing null listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the old view tree once the fragment's view is gone.
    target.profile = null;
    target.donationBanner = null;
    target.donationTitle = null;
    target.donationMessage = null;
    target.profileInfo = null;
    target.profileEmptyState = null;
    target.myImpactButton = null;
    target.myProgressButton = null;
    target.impactProgressContainer = null;
    target.swipeRefreshLayout = null;

    // Detaching listeners matters because each anonymous listener holds the target fragment.
    viewMyImpactButton.setOnClickListener(null);
    viewMyImpactButton = null;
    viewMyProgressButton.setOnClickListener(null);
    viewMyProgressButton = null;
    viewFriendsHelped.setOnClickListener(null);
    viewFriendsHelped = null;
    viewPhotosDonated.setOnClickListener(null);
    viewPhotosDonated = null;
    viewPickACause.setOnClickListener(null);
    viewPickACause = null;
  }
}
