/*
 * The login button sends the trimmed email and the raw password to DataRepository on an io thread
 * and takes the result on the main thread; the Facebook and Twitter buttons hand over to
 * socialLoginHelper. Every path calls showLoading first, and whichever of onUser, onPreFill,
 * onCancel or onError ends it calls hideLoading. socialLoginHelper is set in onCreate, so clicks
 * rely on onCreate having run.
 */
package com.melredex.dap.ui.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.melredex.dap.R;
import com.melredex.dap.api.UserAuthRepository;
import com.melredex.dap.auth.SocialLoginFragment;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.services.response.ErrorResponse;
import com.melredex.dap.services.response.model.PreFillUserDataResponse;
import com.melredex.dap.tracking.LocalyticsHelper;
import com.melredex.dap.ui.MainActivity;
import com.melredex.dap.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * Logs a user in with email (or username) and password, or with Facebook or Twitter. A social
 * identity that belongs to no user goes on to sign-up with the pre-filled data.
 */
public class LoginActivity extends BaseActivity implements SocialLoginFragment.SocialLoginCallback {

  @BindView(R.id.login_content) View loginContent;
  @BindView(R.id.email) EditText emailView;
  @BindView(R.id.password) EditText passwordView;
  @BindView(R.id.login_error) TextView loginErrorView;

  private SocialLoginFragment socialLoginHelper;

  public static void start(Context context) {
    context.startActivity(new Intent(context, LoginActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.login_screen_title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // Done on the keyboard logs in, like the button.
    passwordView.setOnEditorActionListener((textView, actionId, keyEvent) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        onLoginClicked();
      }
      // Returning false leaves the event unconsumed, so the editor's own handling of the action
      // still runs after the login starts.
      return false;
    });

    // This activity is passed as the SocialLoginCallback, so social results come back through
    // onUser, onPreFill, onCancel and onError.
    socialLoginHelper = SocialLoginFragment.getInstance(this);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Up only finishes, returning to whatever screen started the login.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.login_button) void onLoginClicked() {
    showLoading();
    // The previous attempt's error is hidden so it is not shown during a new try; onError shows it
    // again if this one fails too.
    loginErrorView.setVisibility(View.GONE);

    // Only the email is trimmed; the password is sent exactly as typed, so spaces in it are kept.
    DataRepository.getInstance().login(emailView.getText().toString().trim(), passwordView.getText().toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onUser, this::onError);
  }

  @OnClick(R.id.forgot_password_button) void onForgotPasswordClicked() {
    PasswordRecoveryActivity.start(this);
  }

  @OnClick(R.id.facebook_login_button) void onFacebookLoginClicked() {
    showLoading();
    socialLoginHelper.loginWithFacebook(this);
  }

  @OnClick(R.id.twitter_login_button) void onTwitterLoginClicked() {
    showLoading();
    socialLoginHelper.startTwitterAuth(this);
  }

  /**
   * The user is saved before the main screen starts, which clears the task.
   */
  @Override public void onUser(User user) {
    hideLoading();
    DataRepository.getInstance().setUser(user);
    LocalyticsHelper.setCustomerId(user.id);
    MainActivity.start(this);
    // Finishing removes the login screen so back does not return to it.
    finish();
  }

  @Override public void onPreFill(PreFillUserDataResponse preFillUserDataResponse) {
    hideLoading();
    // Login is not finished here, so back from registration returns to this screen.
    RegistrationActivity.startWithPrefill(this, preFillUserDataResponse);
  }

  @Override public void onCancel() {
    // A cancelled social login only ends the loading state; no message is shown.
    hideLoading();
  }

  /**
   * Refused credentials (a client error) show the server's description, or a generic text, under
   * the fields; any other failure shows a snackbar. The screen stays either way.
   */
  @Override public void onError(Throwable throwable) {
    hideLoading();
    throwable.printStackTrace();
    // A client error is taken to be an HttpException with a JSON error body; a failed cast, a
    // missing body or a parse failure is caught below and the generic text stays.
    if (UserAuthRepository.isClientError(throwable)) {
      String message = getString(R.string.login_error_credentials);
      try {
        ErrorResponse response = new Gson().fromJson(
            ((HttpException) throwable).response().errorBody().string(), ErrorResponse.class);
        // An empty body parses to null, whose dereference here is caught like any other parse
        // failure.
        if (response.errorDescription != null) {
          message = response.errorDescription;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      loginErrorView.setText(message);
      loginErrorView.setVisibility(View.VISIBLE);
    } else {
      Snackbar.make(loginContent, R.string.login_error_general, Snackbar.LENGTH_SHORT).show();
    }
  }
}
