/*
 * Binds PasswordRecoveryActivity's views and callbacks. The email field is looked up, cast to
 * CustomEditText and given a text watcher that calls onEmailUsernameChanged on each change. The
 * submit button is cast to CustomButton and given a debouncing click listener. The error frame and
 * content layout are bound as plain required views. unbind clears the fields, removes both
 * listeners and throws if called twice.
 */
package com.melredex.dap.ui.onboarding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.CustomEditText;

public class PasswordRecoveryActivity_ViewBinding implements Unbinder {
  private PasswordRecoveryActivity target;

  /**
   * The field view and watcher are kept because removing a watcher needs the same instance that
   * was added.
   */
  private View emailUsernameView;
  private TextWatcher emailTextWatcher;
  private View submitButtonView;

  public PasswordRecoveryActivity_ViewBinding(PasswordRecoveryActivity target, View source) {
    this.target = target;

    View view;
    // One variable is reused for both lookups that also take a listener.
    view = Utils.findRequiredView(source, R.id.email_username, "field 'emailUsername' and method 'onEmailUsernameChanged'");
    // The cast throws if the view is not a CustomEditText.
    target.emailUsername = Utils.castView(view, R.id.email_username, "field 'emailUsername'", CustomEditText.class);
    emailUsernameView = view;
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailUsernameChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'onSubmitButtonClicked'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", CustomButton.class);
    submitButtonView = view;
    // The debouncing listener drops repeat taps, so one quick double tap starts a single request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitButtonClicked();
      }
    });
    target.emailErrorFrame = Utils.findRequiredView(source, R.id.email_error_frame, "field 'emailErrorFrame'");
    target.screenContent = Utils.findRequiredViewAsType(source, R.id.screen_content, "field 'screenContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PasswordRecoveryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailUsername = null;
    target.submitButton = null;
    target.emailErrorFrame = null;
    target.screenContent = null;

    ((TextView) emailUsernameView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailUsernameView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
