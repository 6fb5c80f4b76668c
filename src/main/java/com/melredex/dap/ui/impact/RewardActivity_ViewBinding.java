/*
 * Wires a RewardActivity to its inflated views. The constructor stores the title, message and
 * image views in the activity's fields and gives the close and share buttons debounced click
 * handlers that call back into the activity. unbind undoes all of this and can run only once.
 */
package com.melredex.dap.ui.impact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class RewardActivity_ViewBinding implements Unbinder {
  private RewardActivity target;

  /**
   * The two buttons are kept only so unbind can remove their listeners, because the handlers
   * capture the activity.
   */
  private View closeButton;
  private View shareButton;

  public RewardActivity_ViewBinding(final RewardActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the layout lacks the id or the view has another type, and the
    // quoted text names the member in that error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "method 'onShareClicked'");
    shareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RewardActivity target = this.target;
    // The first call nulls target, so any later call fails here instead of touching views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.messageView = null;
    target.imageView = null;

    // Removing the listener drops the anonymous handler and with it its reference to the activity.
    closeButton.setOnClickListener(null);
    closeButton = null;
    shareButton.setOnClickListener(null);
    shareButton = null;
  }
}
