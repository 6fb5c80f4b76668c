/*
 * Generated ButterKnife binding for DonateAchievementActivity. It finds the title, content and
 * image views and the share and reminders buttons by id and stores them in the activity's fields.
 * It also wires the share, reminders and close buttons to the activity's click methods. The
 * clicked views are kept in their own fields so unbind can detach their listeners later.
 */
package com.melredex.dap.ui.causes;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class DonateAchievementActivity_ViewBinding implements Unbinder {
  private DonateAchievementActivity target;

  /**
   * Kept here rather than read back from the activity, because the close button has no field on
   * the activity and unbind clears the activity's fields first.
   */
  private View shareButtonView;
  private View setRemindersButtonView;
  private View closeButtonView;

  public DonateAchievementActivity_ViewBinding(final DonateAchievementActivity target, View source) {
    this.target = target;

    View view;
    target.achievementTitle = Utils.findRequiredViewAsType(source, R.id.achievement_title, "field 'achievementTitle'", TextView.class);
    target.achievementContent = Utils.findRequiredViewAsType(source, R.id.achievement_content, "field 'achievementContent'", TextView.class);
    target.achievementImage = Utils.findRequiredViewAsType(source, R.id.achievement_image, "field 'achievementImage'", ImageView.class);
    // findRequiredView fails when the id is missing. The description string names both the field
    // and the method that depend on this view.
    view = Utils.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'onShareButtonClicked'");
    target.shareButton = Utils.castView(view, R.id.share_button, "field 'shareButton'", Button.class);
    shareButtonView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling the activity
    // method. This guards against, for example, starting two share loads from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_reminders_button, "field 'setRemindersButton' and method 'onSetRemindersClicked'");
    target.setRemindersButton = Utils.castView(view, R.id.set_reminders_button, "field 'setRemindersButton'", Button.class);
    setRemindersButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRemindersClicked();
      }
    });
    // The close button is bound only to onCloseClicked, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DonateAchievementActivity target = this.target;
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.achievementTitle = null;
    target.achievementContent = null;
    target.achievementImage = null;
    target.shareButton = null;
    target.setRemindersButton = null;

    // Detaching the listeners stops the inner listener classes, which hold the activity, from
    // firing after unbind.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    setRemindersButtonView.setOnClickListener(null);
    setRemindersButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
