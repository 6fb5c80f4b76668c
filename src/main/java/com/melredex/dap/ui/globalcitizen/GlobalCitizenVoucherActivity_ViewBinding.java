/*
 * Attaches debounced click handlers for the voucher screen's close and reminders buttons and
 * removes them on unbind. Both button views are kept here because the activity has no fields for
 * them, and unbind needs them to clear the listeners.
 */
package com.melredex.dap.ui.globalcitizen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class GlobalCitizenVoucherActivity_ViewBinding implements Unbinder {
  private GlobalCitizenVoucherActivity target;

  private View closeButton;
  private View setRemindersButton;

  public GlobalCitizenVoucherActivity_ViewBinding(final GlobalCitizenVoucherActivity target, View source) {
    this.target = target;

    closeButton = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    // DebouncingOnClickListener ignores further clicks until the main thread runs its re-enable
    // step, so a same-frame double tap calls the handler once.
    closeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClicked();
      }
    });
    setRemindersButton = Utils.findRequiredView(source, R.id.set_reminders_button, "method 'onSetRemindersClicked'");
    setRemindersButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRemindersClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is nulled right after this check, so a repeat unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
    setRemindersButton.setOnClickListener(null);
    setRemindersButton = null;
  }
}
