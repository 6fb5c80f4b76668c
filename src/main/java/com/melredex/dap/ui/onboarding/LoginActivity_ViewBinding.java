/*
 * Fills LoginActivity's view fields and connects each of its four buttons to the matching activity
 * method. The field views are written straight into the activity. The buttons are kept in this
 * object only so unbind can detach their listeners. unbind must run at most once.
 */
package com.melredex.dap.ui.onboarding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

/**
 * Binds the two fields, the error text and the content view, and the debounced clicks of the four
 * buttons.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by the first unbind, which is how a repeated unbind is detected.
   */
  private LoginActivity target;

  private View loginButtonView;
  private View forgotPasswordButtonView;
  private View facebookLoginButtonView;
  private View twitterLoginButtonView;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // No type is given here because the activity field is a plain View; LoginActivity uses it only
    // as the snackbar anchor.
    target.loginContent = Utils.findRequiredView(source, R.id.login_content, "field 'loginContent'");
    target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", EditText.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordView'", EditText.class);
    target.loginErrorView = Utils.findRequiredViewAsType(source, R.id.login_error, "field 'loginErrorView'", TextView.class);

    // A button missing from the layout fails at bind time, not at the first tap.
    loginButtonView = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginClicked'");
    // DebouncingOnClickListener ignores rapid repeat taps, so one burst of taps starts a single
    // login request.
    loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the constructor's final parameter, so this handler keeps reaching the activity
        // after unbind nulls the field; removing the listener is what stops it.
        target.onLoginClicked();
      }
    });
    forgotPasswordButtonView = Utils.findRequiredView(source, R.id.forgot_password_button, "method 'onForgotPasswordClicked'");
    forgotPasswordButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPasswordClicked();
      }
    });
    facebookLoginButtonView = Utils.findRequiredView(source, R.id.facebook_login_button, "method 'onFacebookLoginClicked'");
    facebookLoginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookLoginClicked();
      }
    });
    twitterLoginButtonView = Utils.findRequiredView(source, R.id.twitter_login_button, "method 'onTwitterLoginClicked'");
    twitterLoginButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterLoginClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Checked before anything is cleared, so a second call throws without touching the button
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginContent = null;
    target.emailView = null;
    target.passwordView = null;
    target.loginErrorView = null;

    // Each listener is removed before its field is nulled, so the view no longer holds a handler
    // that references the activity.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    forgotPasswordButtonView.setOnClickListener(null);
    forgotPasswordButtonView = null;
    facebookLoginButtonView.setOnClickListener(null);
    facebookLoginButtonView = null;
    twitterLoginButtonView.setOnClickListener(null);
    twitterLoginButtonView = null;
  }
}
