/*
 * Registration screen where the user enters an email, a username and a password, or starts a
 * Facebook or Twitter sign-up. The create-account button is enabled only while all three fields
 * pass validation and the legal terms are accepted. Social sign-up reports back through the
 * SocialLoginCallback methods, and onPreFill fills the form, hides the password and social
 * controls, and stores the response so buildSignUpRequest later sends the social token instead of
 * a plain sign-up. The request runs on the io scheduler and ends in handleSignUpSuccess or
 * handleSignUpFailure on the main thread. Three analytics events collect attributes during the
 * flow and are dispatched only when a sign-up completes or fails.
 */
package com.melredex.dap.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melredex.dap.R;
import com.melredex.dap.auth.SocialLoginFragment;
import com.melredex.dap.auth.SocialLoginRepository;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.services.response.RegistrationErrorResponse;
import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.services.response.model.PreFillUserDataResponse;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.CrashReporter;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.tracking.LocalyticsHelper;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.base.BaseFragment;
import com.melredex.dap.ui.views.LegalValidationView;
import com.melredex.dap.util.BitmapUtils;
import com.melredex.dap.util.DensityUtils;
import com.melredex.dap.util.ExternalLinks;
import com.melredex.dap.util.RegionManager;
import com.melredex.dap.util.ValidationUtils;

import retrofit2.HttpException;

/** A fragment for registering a new user */
public class RegistrationFragment extends BaseFragment
    implements SocialLoginFragment.SocialLoginCallback {

  @BindView(R.id.content_scroll_view) ScrollView contentScrollView;
  @BindView(R.id.email_container) View emailContainer;
  @BindView(R.id.email) EditText emailView;
  @BindView(R.id.username) EditText usernameView;
  @BindView(R.id.password) EditText passwordView;
  @BindView(R.id.password_hint) TextView passwordHintView;
  @BindView(R.id.email_error_frame) View emailErrorFrame;
  @BindView(R.id.username_error_frame) View usernameErrorFrame;
  @BindView(R.id.password_error_frame) View passwordErrorFrame;
  @BindView(R.id.password_container) View passwordContainer;
  @BindView(R.id.separator_view) View separatorView;
  @BindView(R.id.create_account_button) Button createAccountButton;
  @BindView(R.id.facebook_sign_up_button) Button facebookSignUpButton;
  @BindView(R.id.twitter_sign_up_button) Button twitterSignUpButton;
  @BindView(R.id.profile_image) ImageView profileImageView;
  @BindView(R.id.question_cookie_policy_button) Button questionCookiePolicyButton;
  @BindView(R.id.legal_view) LegalValidationView legalValidationView;

  /**
   * detailsTracker starts with "Profile Picture" false and is dispatched only on success;
   * signUpTracker is dispatched on both success and failure with a "Successful" flag.
   */
  LocalyticsEvent detailsTracker;
  LocalyticsEvent signUpTracker;
  /**
   * Stays null unless social prefill data arrived, which is why both result handlers check it
   * before dispatching.
   */
  LocalyticsEvent socialConnectionTracker;

  /**
   * Set only by applyPreFillData; while it is null, buildSignUpRequest uses the plain email
   * sign-up.
   */
  private PreFillUserDataResponse preFillData;
  /**
   * Comes from the gallery pick or from the prefill image URL, and is sent with every sign-up
   * request, null if no picture was set.
   */
  private Bitmap profileBitmap;

  private SocialLoginFragment socialLoginHelper;

  /**
   * Kept so onDestroyView can dispose a request still in flight; it is reassigned on each
   * create-account click.
   */
  private io.reactivex.disposables.Disposable signUpDisposable;

  /**
   * Attached to all three fields, so any edit hides every error frame and re-evaluates whether the
   * create-account button may be enabled.
   */
  final TextWatcher fieldErrorWatcher =
      new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          hideErrorFrames();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
          updateCreateAccountButton();
        }
      };

  /**
   * Fades the password hint in over 250 ms when the field becomes empty, and out as soon as it
   * holds any text.
   */
  final TextWatcher passwordHintWatcher =
      new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
          passwordHintView.clearAnimation();

          if (s.length() == 0) {
            passwordHintView.animate().alpha(1.0f).setDuration(250).start();
          } else {
            passwordHintView.animate().alpha(0.0f).setDuration(250).start();
          }
        }
      };

  /**
   * Runs on every layout pass while the fragment is resumed. If the scroll view is more than 200
   * dp shorter than its root view, it scrolls the email container to the top. For example, with a
   * root of 1920 px and a scroll view of 1000 px, the difference of 920 px exceeds 600 px at
   * density 3. The post defers the scroll until after the current layout.
   */
  final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener =
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          int heightDiff =
              contentScrollView.getRootView().getHeight() - contentScrollView.getHeight();
          if (heightDiff > DensityUtils.dpToPx(getContext(), 200)) {
            contentScrollView.post(
                () -> contentScrollView.smoothScrollTo(0, emailContainer.getTop()));
          }
        }
      };

  /**
   * Before any request starts, clears the error frames and the inline EditText errors left by a
   * previous attempt.
   */
  @Override
  public void showLoading() {
    super.showLoading();

    hideErrorFrames();

    emailView.setError(null);
    usernameView.setError(null);
    passwordView.setError(null);
  }

  /**
   * The button is enabled only when email, username and password all pass ValidationUtils and the
   * legal terms are accepted; any single false value disables it.
   */
  private void updateCreateAccountButton() {
    boolean isEmailValid = ValidationUtils.isValidEmail(emailView.getText().toString());
    boolean isUsernameValid = ValidationUtils.isValidUsername(usernameView.getText().toString());
    boolean isPasswordValid =
        ValidationUtils.isValidPassword(passwordView.getText().toString());
    boolean isLegalAccepted = legalValidationView.isAccepted();
    createAccountButton.setEnabled(
        isEmailValid && isUsernameValid && isPasswordValid && isLegalAccepted);
  }

  private void hideErrorFrames() {
    emailErrorFrame.setVisibility(View.GONE);
    usernameErrorFrame.setVisibility(View.GONE);
    passwordErrorFrame.setVisibility(View.GONE);
  }

  /**
   * Registers the field listeners once the views exist, and creates the social helper and the
   * trackers that the click handlers rely on.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    emailView.addTextChangedListener(fieldErrorWatcher);
    usernameView.addTextChangedListener(fieldErrorWatcher);
    passwordView.addTextChangedListener(fieldErrorWatcher);

    passwordView.addTextChangedListener(passwordHintWatcher);

    // Toggling a legal checkbox re-evaluates the button, since legal acceptance is one of its four
    // conditions.
    legalValidationView.setRequirementAcceptedListener(
        (checkBox, b) -> {
          updateCreateAccountButton();
        });

    legalValidationView.setRegion(RegionManager.getInstance().getRegion());
    legalValidationView.setAutoCloseOnConfirmation(true);

    // Errors appear only when a field loses focus, so they don't interrupt typing; the next edit
    // hides the frame again through fieldErrorWatcher.
    emailView.setOnFocusChangeListener(
        (view, isFocussed) -> {
          if (!isFocussed) {
            boolean isEmailValid = ValidationUtils.isValidEmail(emailView.getText().toString());
            if (!isEmailValid) {
              emailErrorFrame.setVisibility(View.VISIBLE);
              emailView.setError(getString(R.string.error_email_invalid));
            }
          }
        });

    usernameView.setOnFocusChangeListener(
        (view, isFocussed) -> {
          if (!isFocussed) {
            boolean isUsernameValid =
                ValidationUtils.isValidUsername(usernameView.getText().toString());
            if (!isUsernameValid) {
              usernameErrorFrame.setVisibility(View.VISIBLE);
              // An empty username gets its own message, and every other invalid value is reported
              // with the too-long message.
              if (usernameView.getText().toString().isEmpty()) {
                usernameView.setError(getString(R.string.error_username_empty));
              } else {
                usernameView.setError(getString(R.string.error_username_too_long));
              }
            }
          }
        });

    passwordView.setOnFocusChangeListener(
        (view, isFocussed) -> {
          if (!isFocussed) {
            boolean isPasswordValid =
                ValidationUtils.isValidPassword(passwordView.getText().toString());
            if (!isPasswordValid) {
              passwordErrorFrame.setVisibility(View.VISIBLE);
              passwordView.setError(getString(R.string.error_password_invalid));
            }
          }
        });

    // The cookie policy help button is shown only when the current region's showCookiePolicy
    // returns true.
    questionCookiePolicyButton.setVisibility(
        RegionManager.getInstance().getRegion().showCookiePolicy() ? View.VISIBLE : View.GONE);

    // Done on the keyboard submits when the button is enabled. Otherwise, if the terms are not
    // accepted, it scrolls to the legal view after 500 ms and shows its error; if the terms are
    // accepted but a field is invalid, nothing happens. Returning false leaves the default
    // handling of the action to the EditText.
    passwordView.setOnEditorActionListener(
        (textView, actionId, keyEvent) -> {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (createAccountButton.isEnabled()) {
              onCreateAccountClicked();
            } else if (!legalValidationView.isAccepted()) {
              contentScrollView.postDelayed(
                  () -> contentScrollView.smoothScrollTo(0, legalValidationView.getTop()), 500);
              legalValidationView.showRequirementError();
            }
          }
          return false;
        });

    // Helper for Facebook and Twitter auth, which reports back to this fragment through the
    // SocialLoginCallback methods.
    socialLoginHelper = SocialLoginFragment.getInstance(this);

    // Starts as having no profile picture; onActivityResult sets it to true only after a picture
    // is decoded.
    detailsTracker = Analytics.getInstance().newEvent("Details Added");
    detailsTracker.addBooleanAttribute("Profile Picture", false);

    signUpTracker = Analytics.getInstance().newEvent("Sign Up Complete");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_registration, parent, false);
  }

  @OnClick(R.id.create_account_button)
  void onCreateAccountClicked() {
    showLoading();

    detailsTracker.addAttribute("Type", "Email");
    signUpTracker.addAttribute("Type", "Email");

    // The network call runs on the io scheduler, and both outcomes are delivered on the main
    // thread because the handlers touch views.
    signUpDisposable = buildSignUpRequest()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::handleSignUpSuccess, this::handleSignUpFailure);
  }

  @OnClick(R.id.question_contact_us_button)
  void onQuestionContactUsClicked() {
    ExternalLinks.openContactUs(getContext());
  }

  /**
   * Starts Facebook login; loading stays shown until one of the callback methods below hides it.
   */
  @OnClick(R.id.facebook_sign_up_button)
  void onFacebookSignUpClicked() {
    showLoading();

    detailsTracker.addAttribute("Type", "Facebook");
    signUpTracker.addAttribute("Type", "Facebook");

    socialLoginHelper.loginWithFacebook(this);
  }

  /**
   * Twitter auth also replies through the callback methods, and the loading state lasts until one
   * of them ends it.
   */
  @OnClick(R.id.twitter_sign_up_button)
  void onTwitterSignUpClicked() {
    showLoading();

    detailsTracker.addAttribute("Type", "Twitter");
    signUpTracker.addAttribute("Type", "Twitter");

    socialLoginHelper.startTwitterAuth(this);
  }

  @OnClick(R.id.question_photo_help_button)
  void onQuestionPhotoHelpClicked() {
    AboutUsActivity.start(getContext());
  }

  @OnClick(R.id.question_check_faq_button)
  void onQuestionCheckFaqClicked() {
    FaqActivity.start(getContext());
  }

  @OnClick(R.id.question_cookie_policy_button)
  void onQuestionCookiePolicyClicked() {
    ExternalLinks.openCookiePolicy(getContext());
  }

  /**
   * Chooses the endpoint from the prefill source. "facebook" sends the Facebook token, "twitter"
   * sends the token and the secret, and no prefill data or any other network value falls back to
   * the plain email sign-up. For example, after a Twitter prefill the call is createUser(email,
   * username, password, bitmap, token, secret).
   */
  private io.reactivex.Single<User> buildSignUpRequest() {
    final String email = emailView.getText().toString();
    final String username = usernameView.getText().toString();
    final String password = passwordView.getText().toString();

    if (preFillData != null && preFillData.socialNetwork.equals("facebook")) {
      return SocialLoginRepository.getInstance()
          .createUser(email, username, password, profileBitmap, preFillData.tokenFacebook);
    } else if (preFillData != null && preFillData.socialNetwork.equals("twitter")) {
      return SocialLoginRepository.getInstance()
          .createUser(
              email,
              username,
              password,
              profileBitmap,
              preFillData.tokenTwitter,
              preFillData.secretTwitter);
    } else {
      return DataRepository.getInstance().signUp(email, username, password, profileBitmap);
    }
  }

  /**
   * Opens a chooser for any image type; request code 23 must match the check in onActivityResult.
   */
  @OnClick(R.id.profile_image_view)
  void onProfileImageClicked() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(
        Intent.createChooser(intent, getString(R.string.select_picture)), 23);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Ignores cancelled picks and results for any other request code.
    if (resultCode == Activity.RESULT_OK && requestCode == 23) {
      try {
        // Decodes the picked image sampled for a 250 by 250 target. Any failure is logged and the
        // previous picture is kept.
        profileBitmap =
            BitmapUtils.loadSampledBitmap(getActivity(), data.getData(), 250, 250);
        profileImageView.setImageBitmap(profileBitmap);

        detailsTracker.addBooleanAttribute("Profile Picture", true);
      } catch (Exception e) {
        CrashReporter.logExceptionWithLocation(e, "Registration");
      }
    }
  }

  /**
   * Sets the analytics source before handing over to the login screen; nothing here finishes this
   * screen.
   */
  @OnClick(R.id.login_button)
  void onLoginClicked() {
    Analytics.getInstance().setSourceName("First Launch");
    LoginActivity.start(getContext());
  }

  /**
   * The listener is added in onResume and removed in onPause, so it is registered once per resumed
   * period and never runs while paused.
   */
  @Override
  public void onResume() {
    super.onResume();

    contentScrollView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
  }

  @Override
  public void onPause() {
    super.onPause();

    contentScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
  }

  /**
   * Disposing keeps the result handlers, which touch views, from running after the view is
   * destroyed.
   */
  @Override
  public void onDestroyView() {
    if (signUpDisposable != null) signUpDisposable.dispose();
    super.onDestroyView();
  }

  /**
   * Shows field-level or generic errors and records the failed attempt; detailsTracker is not
   * dispatched on this path.
   */
  private void handleSignUpFailure(Throwable throwable) {
    throwable.printStackTrace();
    hideLoading();

    CrashReporter.logExceptionWithLocation(throwable, "Registration");
    showRegistrationErrors(throwable);

    signUpTracker.addBooleanAttribute("Successful", false);
    signUpTracker.dispatch();

    if (socialConnectionTracker != null) {
      socialConnectionTracker.addBooleanAttribute("Successful", false);
      socialConnectionTracker.dispatch();
    }
  }

  /**
   * Stores the user, tags analytics with its id and dispatches every tracker with success. It then
   * opens the main screen and finishes the host activity, so back does not return here.
   */
  private void handleSignUpSuccess(User user) {
    DataRepository.getInstance().setUser(user);
    LocalyticsHelper.setCustomerId(user.id);

    hideLoading();

    detailsTracker.dispatch();

    signUpTracker.addBooleanAttribute("Successful", true);
    signUpTracker.dispatch();

    if (socialConnectionTracker != null) {
      socialConnectionTracker.addBooleanAttribute("Successful", true);
      socialConnectionTracker.dispatch();
    }

    MainActivity.start(getActivity());
    getActivity().finish();
  }

  private void showSnackbar(String message) {
    Snackbar.make(contentScrollView, message, Snackbar.LENGTH_SHORT).show();
  }

  /**
   * Social auth was cancelled: only the loading state is undone and the form is left as it is.
   */
  @Override
  public void onCancel() {
    hideLoading();
  }

  @Override
  public void onUser(User user) {
    handleSignUpSuccess(user);
  }

  @Override
  public void onError(Throwable e) {
    handleSignUpFailure(e);
  }

  /**
   * Social auth needs more details: the form is filled, and the user finishes with the
   * create-account button, which then sends the social token.
   */
  @Override
  public void onPreFill(PreFillUserDataResponse preFillUserDataResponse) {
    hideLoading();

    applyPreFillData(preFillUserDataResponse);
  }

  /**
   * Only an HttpException body is parsed for per-field errors. Any parse failure, a body with no
   * field errors, or any other error, shows the generic snackbar instead.
   */
  private void showRegistrationErrors(Throwable throwable) {
    if (throwable instanceof HttpException) {
      final HttpException httpException = (HttpException) throwable;
      try {
        // Parses the error body as a StatusResponse wrapping per-field error lists; any exception
        // while reading or accessing it falls to the catch below.
        final StatusResponse<RegistrationErrorResponse> response =
            new Gson().fromJson(
                    httpException.response().errorBody().string(),
                    new TypeToken<StatusResponse<RegistrationErrorResponse>>() {}.getType());

        // Each field with errors gets its frame and its joined messages. For example, a body with
        // only username errors shows just the username error and no snackbar.
        if (!response.message.getEmailErrors().isEmpty()) {
          emailErrorFrame.setVisibility(View.VISIBLE);
          emailView.setError(response.message.getEmailErrorsConcat());
        }
        if (!response.message.getUsernameErrors().isEmpty()) {
          usernameErrorFrame.setVisibility(View.VISIBLE);
          usernameView.setError(response.message.getUsernameErrorsConcat());
        }
        if (!response.message.getPasswordErrors().isEmpty()) {
          passwordErrorFrame.setVisibility(View.VISIBLE);
          passwordView.setError(response.message.getPasswordErrorsConcat());
        }
        if (response.message.getEmailErrors().isEmpty() && response.message.getUsernameErrors().isEmpty()
            && response.message.getPasswordErrors().isEmpty()) {
          showSnackbar(getString(R.string.error_during_registration));
        }
      } catch (Exception e) {
        showSnackbar(getString(R.string.error_during_registration));
      }
    } else {
      showSnackbar(getString(R.string.error_during_registration));
    }
  }

  public void applyPreFillData(PreFillUserDataResponse preFillUserDataResponse) {
    // Stored first so that buildSignUpRequest and the Type attribute below can read socialNetwork.
    preFillData = preFillUserDataResponse;

    // These setText calls fire fieldErrorWatcher, which hides the error frames.
    usernameView.setText(preFillUserDataResponse.username);
    emailView.setText(preFillUserDataResponse.email);
    passwordView.setText(preFillUserDataResponse.password);

    // Loads asynchronously, and until it arrives profileBitmap keeps its earlier value, so a
    // sign-up sent before then goes without this image.
    if (preFillUserDataResponse.imageUrl != null) {
      Glide.with(this)
          .asBitmap()
          .load(preFillUserDataResponse.imageUrl)
          .into(
              new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(
                    Bitmap resource, Transition<? super Bitmap> transition) {
                  profileBitmap = resource;
                  profileImageView.setImageBitmap(profileBitmap);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {}
              });
    }

    // The password field is hidden, leaving the prefilled password as the value sent; the social
    // buttons and the separator are hidden as well.
    passwordContainer.setVisibility(View.GONE);

    facebookSignUpButton.setVisibility(View.GONE);
    twitterSignUpButton.setVisibility(View.GONE);
    separatorView.setVisibility(View.GONE);

    // Re-evaluated here because the prefilled values decide whether the button starts out enabled.
    updateCreateAccountButton();

    detailsTracker.addBooleanAttribute("Suggested Name Changed", false);

    // Added after the setText calls, so filling in the suggested username does not count as a
    // change; any later edit sets the flag to true.
    usernameView.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}

          @Override
          public void afterTextChanged(Editable s) {
            detailsTracker.addBooleanAttribute("Suggested Name Changed", true);
          }
        });

    // Type is "Facebook" only for that network, and every other value is recorded as "Twitter".
    socialConnectionTracker = Analytics.getInstance().newEvent("Social Connection");
    socialConnectionTracker.addAttribute(
        "Type", preFillData.socialNetwork.equals("facebook") ? "Facebook" : "Twitter");
  }
}
