/*
 * Runs the password-reset screen. The submit button is enabled only while the typed text is a
 * valid email or a valid username. A submit, from the button or from the keyboard's Done action,
 * shows loading, hides the keyboard and calls UserAuthRepository.resetPassword on an io thread,
 * with results delivered on the main thread. Success shows a dialog that closes the screen, and
 * failure goes to handleError. onDestroy disposes the pending request.
 */
package com.melredex.dap.ui.onboarding;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melredex.dap.R;
import com.melredex.dap.api.UserAuthRepository;
import com.melredex.dap.util.ValidationUtils;
import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.services.response.model.RecoverPasswordErrorResponse;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.CustomEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class PasswordRecoveryActivity extends BaseActivity {

  @BindView(R.id.email_username) CustomEditText emailUsername;
  @BindView(R.id.submit_button) CustomButton submitButton;
  @BindView(R.id.email_error_frame) View emailErrorFrame;
  @BindView(R.id.screen_content) RelativeLayout screenContent;

  /**
   * Holds the latest request so onDestroy can dispose it and stop callbacks to a destroyed
   * activity.
   */
  private Disposable resetDisposable;

  public static void start(Context context) {
    context.startActivity(new Intent(context, PasswordRecoveryActivity.class));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_password_recovery);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.password_recovery_title);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    setupEditorAction();
  }

  @Override protected void onDestroy() {
    if (resetDisposable != null) resetDisposable.dispose();
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The home arrow finishes the screen, but super still gets the item.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Runs on every text change, so the button state always follows the current input.
   */
  @OnTextChanged(R.id.email_username) void onEmailUsernameChanged() {
    updateSubmitButton();
  }

  @OnClick(R.id.submit_button) void onSubmitButtonClicked() {
    showLoading();
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    View focusedView = getCurrentFocus();
    // The keyboard can only be hidden through a focused view's window token, so nothing is done
    // when no view has focus.
    if (focusedView != null) {
      imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    // Input is trimmed first, so " name " is sent as "name". The success callback opens the
    // dialog, and the error callback goes to handleError.
    resetDisposable = new UserAuthRepository().resetPassword(emailUsername.getText().toString().trim())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::showSuccessDialog, throwable -> handleError(throwable));
  }

  /**
   * Only HTTP errors are parsed for field errors. Non-HTTP errors and any failure while reading or
   * parsing the body show a generic snackbar, as does a parsed body with no identification errors.
   */
  private void handleError(Throwable throwable) {
    hideLoading();
    if (throwable instanceof HttpException) {
      HttpException exception = (HttpException) throwable;
      try {
        Gson gson = new Gson();
        // A missing body or message throws inside the try and ends in the generic snackbar.
        String errorBody = exception.response().errorBody().string();
        StatusResponse<RecoverPasswordErrorResponse> response = gson.fromJson(errorBody, new TypeToken<StatusResponse<RecoverPasswordErrorResponse>>() {
        }.getType());
        // When identification errors are present, the error frame is shown and the field gets all
        // email errors joined into one message.
        if (!response.message.getIdentificationErrors().isEmpty()) {
          emailErrorFrame.setVisibility(View.VISIBLE);
          emailUsername.setError(response.message.getEmailErrorsConcat());
        } else {
          showSnackbar(getString(R.string.error_during_registration));
        }
      } catch (Exception e) {
        showSnackbar(getString(R.string.error_during_registration));
      }
    } else {
      showSnackbar(getString(R.string.error_during_registration));
    }
  }

  private void showSnackbar(String message) {
    Snackbar.make(screenContent, message, Snackbar.LENGTH_SHORT).show();
  }

  private void updateSubmitButton() {
    // Only the untrimmed text is checked here: either validator accepting it is enough to enable
    // submit.
    submitButton.setEnabled(
        ValidationUtils.isValidEmail(emailUsername.getText().toString()) || ValidationUtils
            .isValidUsername(
                emailUsername.getText().toString()));
  }

  private void setupEditorAction() {
    emailUsername.setOnEditorActionListener((textView, actionId, keyEvent) -> {
      // Done submits only while the button is enabled. Returning false leaves the event
      // unconsumed, so the default Done handling still runs.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        if (submitButton.isEnabled()) {
          onSubmitButtonClicked();
        }
      }
      return false;
    });
  }

  private void showSuccessDialog() {
    // Loading is hidden before the dialog opens, and its positive button closes the screen.
    hideLoading();
    AlertDialog.Builder adb = new AlertDialog.Builder(this);
    adb.setMessage(getString(R.string.registration_ok_message));
    adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        finish();
      }
    });
    adb.setIcon(android.R.drawable.ic_dialog_alert);
    adb.show();
  }
}
