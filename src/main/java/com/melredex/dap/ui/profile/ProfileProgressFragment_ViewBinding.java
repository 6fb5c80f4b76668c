/*
 * Binds ProfileProgressFragment's four text fields, its circle gauge and two click methods to
 * views under a root view. The gauge serves as both a field and a click target. The goal button
 * has only a click handler. unbind nulls the fields and detaches both listeners, and it may run
 * only once.
 */
package com.melredex.dap.ui.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomTextView;

public class ProfileProgressFragment_ViewBinding implements Unbinder {

  /**
   * Cleared by unbind; a null here means the bindings are already released.
   */
  private ProfileProgressFragment target;

  private View viewProgress;

  private View viewUpdateGoalButton;

  @UiThread
  public ProfileProgressFragment_ViewBinding(final ProfileProgressFragment target, View source) {
    this.target = target;

    View view;
    target.bestStreak = Utils.findRequiredViewAsType(source, R.id.best_streak, "field 'bestStreak'", CustomTextView.class);
    target.nextMilestone = Utils.findRequiredViewAsType(source, R.id.next_milestone, "field 'nextMilestone'", CustomTextView.class);
    target.progressValue = Utils.findRequiredViewAsType(source, R.id.progress_value, "field 'progressValue'", CustomTextView.class);
    target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", CustomTextView.class);
    // One lookup serves both the gauge field and its click handler; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.progress, "field 'progress' and method 'onProgressClicked'");
    target.progress = Utils.castView(view, R.id.progress, "field 'progress'", CircleProgressView.class);
    viewProgress = view;
    // Debounced so a fast double tap flips streakMode once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_goal_button, "method 'onUpdateGoalButtonClicked'");
    viewUpdateGoalButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpdateGoalButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileProgressFragment target = this.target;
    // A second unbind throws here instead of dereferencing the cleared listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bestStreak = null;
    target.nextMilestone = null;
    target.progressValue = null;
    target.progressText = null;
    target.progress = null;

    // Each anonymous listener holds the fragment, so detaching it lets the fragment be released
    // with its views.
    viewProgress.setOnClickListener(null);
    viewProgress = null;
    viewUpdateGoalButton.setOnClickListener(null);
    viewUpdateGoalButton = null;
  }
}
