/*
 * Connects WeeklyGoalActivity's annotated fields and click methods to views in the inflated
 * layout, and undoes this on unbind. The constructor looks up each required view and casts it
 * where a field needs a specific type. It then installs a debouncing click listener that calls the
 * matching activity method. Views that carry listeners are kept in fields so unbind can remove
 * those listeners after clearing the activity's references.
 */
package com.melredex.dap.ui.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomTextView;

public class WeeklyGoalActivity_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind. A null value marks the binding as already released.
   */
  private WeeklyGoalActivity target;

  private View viewDecreaseButton;

  private View viewIncreaseButton;

  private View viewWeeklyGoalText;

  private View viewUpdateGoalButton;

  public WeeklyGoalActivity_ViewBinding(final WeeklyGoalActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field if the id is absent from the
    // layout, so a layout change surfaces at bind time.
    target.contentView = Utils.findRequiredView(source, R.id.content, "field 'contentView'");
    view = Utils.findRequiredView(source, R.id.decrease_button, "field 'decreaseButton' and method 'onDecreaseButtonClicked'");
    target.decreaseButton = Utils.castView(view, R.id.decrease_button, "field 'decreaseButton'", ImageView.class);
    viewDecreaseButton = view;
    // The debouncing listener ignores clicks that arrive before the main thread re-enables it
    // after a previous click, so a quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDecreaseButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.increase_button, "field 'increaseButton' and method 'onIncreaseButtonClicked'");
    target.increaseButton = Utils.castView(view, R.id.increase_button, "field 'increaseButton'", ImageView.class);
    viewIncreaseButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIncreaseButtonClicked();
      }
    });
    target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", CustomTextView.class);
    target.daysText = Utils.findRequiredViewAsType(source, R.id.days_text, "field 'daysText'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.weekly_goal_text, "field 'weeklyGoalText' and method 'onWeeklyGoalTextClicked'");
    target.weeklyGoalText = Utils.castView(view, R.id.weekly_goal_text, "field 'weeklyGoalText'", CustomTextView.class);
    viewWeeklyGoalText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeeklyGoalTextClicked();
      }
    });
    // This button has no field in the activity. Only its click method is bound, and the view is
    // kept just to clear its listener later.
    view = Utils.findRequiredView(source, R.id.update_goal_button, "method 'onUpdateGoalButtonClicked'");
    viewUpdateGoalButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateGoalButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WeeklyGoalActivity target = this.target;
    // A second call to unbind is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.decreaseButton = null;
    target.increaseButton = null;
    target.days = null;
    target.daysText = null;
    target.weeklyGoalText = null;

    // Removing the listeners drops their references to the activity, so the views no longer point
    // back at it.
    viewDecreaseButton.setOnClickListener(null);
    viewDecreaseButton = null;
    viewIncreaseButton.setOnClickListener(null);
    viewIncreaseButton = null;
    viewWeeklyGoalText.setOnClickListener(null);
    viewWeeklyGoalText = null;
    viewUpdateGoalButton.setOnClickListener(null);
    viewUpdateGoalButton = null;
  }
}
