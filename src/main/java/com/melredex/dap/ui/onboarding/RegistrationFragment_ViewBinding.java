/*
 * Binds the registration layout to RegistrationFragment. The constructor looks up each view by id,
 * casts it to its field type and assigns the fragment's field, then sets click listeners that call
 * the fragment's annotated handlers. Every lookup is required, so a layout missing one of these
 * ids fails at bind time with the field or method description in the message. The click views are
 * also kept here so that unbind can remove their listeners. unbind nulls the fragment's view
 * fields and the listeners, and it may be called only once.
 */
package com.melredex.dap.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.LegalValidationView;

public class RegistrationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind sees null and throws.
   */
  private RegistrationFragment target;

  /**
   * Views that received click listeners, kept only so unbind can detach them; the fragment's own
   * fields are cleared separately.
   */
  private View createAccountView;
  private View facebookSignUpView;
  private View twitterSignUpView;
  private View cookiePolicyView;
  private View profileImageClickView;
  private View loginView;
  private View photoHelpView;
  private View checkFaqView;
  private View contactUsView;

  public RegistrationFragment_ViewBinding(final RegistrationFragment target, View source) {
    this.target = target;

    // Reused for each view that has a click handler, with or without a matching field.
    View view;
    target.contentScrollView = Utils.findRequiredViewAsType(source, R.id.content_scroll_view, "field 'contentScrollView'", ScrollView.class);
    target.emailContainer = Utils.findRequiredView(source, R.id.email_container, "field 'emailContainer'");
    target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", EditText.class);
    target.usernameView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameView'", EditText.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordView'", EditText.class);
    target.passwordHintView = Utils.findRequiredViewAsType(source, R.id.password_hint, "field 'passwordHintView'", TextView.class);
    target.emailErrorFrame = Utils.findRequiredView(source, R.id.email_error_frame, "field 'emailErrorFrame'");
    target.usernameErrorFrame = Utils.findRequiredView(source, R.id.username_error_frame, "field 'usernameErrorFrame'");
    target.passwordErrorFrame = Utils.findRequiredView(source, R.id.password_error_frame, "field 'passwordErrorFrame'");
    target.passwordContainer = Utils.findRequiredView(source, R.id.password_container, "field 'passwordContainer'");
    target.separatorView = Utils.findRequiredView(source, R.id.separator_view, "field 'separatorView'");
    // The description names both the field and the method, so a missing id identifies both of its
    // uses.
    view = Utils.findRequiredView(source, R.id.create_account_button, "field 'createAccountButton' and method 'onCreateAccountClicked'");
    target.createAccountButton = Utils.castView(view, R.id.create_account_button, "field 'createAccountButton'", Button.class);
    createAccountView = view;
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a quick
    // double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateAccountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_sign_up_button, "field 'facebookSignUpButton' and method 'onFacebookSignUpClicked'");
    target.facebookSignUpButton = Utils.castView(view, R.id.facebook_sign_up_button, "field 'facebookSignUpButton'", Button.class);
    facebookSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookSignUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.twitter_sign_up_button, "field 'twitterSignUpButton' and method 'onTwitterSignUpClicked'");
    target.twitterSignUpButton = Utils.castView(view, R.id.twitter_sign_up_button, "field 'twitterSignUpButton'", Button.class);
    twitterSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTwitterSignUpClicked();
      }
    });
    // A field only: taps are handled by the separate profile_image_view bound below.
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.question_cookie_policy_button, "field 'questionCookiePolicyButton' and method 'onQuestionCookiePolicyClicked'");
    target.questionCookiePolicyButton = Utils.castView(view, R.id.question_cookie_policy_button, "field 'questionCookiePolicyButton'", Button.class);
    cookiePolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestionCookiePolicyClicked();
      }
    });
    target.legalValidationView = Utils.findRequiredViewAsType(source, R.id.legal_view, "field 'legalValidationView'", LegalValidationView.class);
    // Views bound only for clicks are stored here and never assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.profile_image_view, "method 'onProfileImageClicked'");
    profileImageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'onLoginClicked'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_photo_help_button, "method 'onQuestionPhotoHelpClicked'");
    photoHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestionPhotoHelpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_check_faq_button, "method 'onQuestionCheckFaqClicked'");
    checkFaqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestionCheckFaqClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_contact_us_button, "method 'onQuestionContactUsClicked'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestionContactUsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local and clears it first, so a repeated call throws instead of
    // clearing twice.
    RegistrationFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Any fragment code that reads these fields after unbind sees null.
    target.contentScrollView = null;
    target.emailContainer = null;
    target.emailView = null;
    target.usernameView = null;
    target.passwordView = null;
    target.passwordHintView = null;
    target.emailErrorFrame = null;
    target.usernameErrorFrame = null;
    target.passwordErrorFrame = null;
    target.passwordContainer = null;
    target.separatorView = null;
    target.createAccountButton = null;
    target.facebookSignUpButton = null;
    target.twitterSignUpButton = null;
    target.profileImageView = null;
    target.questionCookiePolicyButton = null;
    target.legalValidationView = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // listeners that point at the fragment.
    createAccountView.setOnClickListener(null);
    createAccountView = null;
    facebookSignUpView.setOnClickListener(null);
    facebookSignUpView = null;
    twitterSignUpView.setOnClickListener(null);
    twitterSignUpView = null;
    cookiePolicyView.setOnClickListener(null);
    cookiePolicyView = null;
    profileImageClickView.setOnClickListener(null);
    profileImageClickView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    photoHelpView.setOnClickListener(null);
    photoHelpView = null;
    checkFaqView.setOnClickListener(null);
    checkFaqView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
  }
}
