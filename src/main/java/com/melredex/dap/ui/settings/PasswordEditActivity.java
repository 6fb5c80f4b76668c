/*
 * Lets the user set a new password and returns RESULT_OK to the caller when the change succeeds.
 * Each text change hides the password error frame and enables the save button only when the
 * password is valid and both fields match. Saving hides the keyboard, sends the password through
 * DataRepository.updateAvatar off the main thread, and either finishes with a result or shows the
 * server's password errors. Failures that cannot be parsed show a generic snackbar.
 */
package com.melredex.dap.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melredex.dap.R;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.services.response.RegistrationErrorResponse;
import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.CustomEditText;
import com.melredex.dap.ui.views.CustomTextView;
import com.melredex.dap.ui.views.DAPToolbar;
import com.melredex.dap.util.ValidationUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class PasswordEditActivity
        extends BaseActivity
{
    @BindView(R.id.password)
    CustomEditText password;

    @BindView(R.id.password_confirmation)
    CustomEditText passwordConfirmation;

    @BindView(R.id.text_field)
    CustomTextView textField;

    @BindView(R.id.password_error_frame)
    View passwordErrorFrame;

    @BindView(R.id.save_button)
    CustomButton saveButton;

    /**
     * The caller must be an Activity because the screen reports success through
     * startActivityForResult and the given request code.
     */
    public static final void start(Activity context, int requestCode) {
        Intent starter = new Intent(context, PasswordEditActivity.class);
        context.startActivityForResult(starter, requestCode);
    }

    /**
     * Only an HTTP error whose JSON parses into a RegistrationErrorResponse can show field errors.
     * Any exception while reading or parsing, and any non-HTTP error, shows the generic snackbar
     * instead.
     */
    private void handleSaveError(Throwable error) {
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            try {
                StatusResponse<RegistrationErrorResponse> errorResponse = new Gson().fromJson(
                        httpException.response().errorBody().string(),
                        new TypeToken<StatusResponse<RegistrationErrorResponse>>(){}.getType());

                // Only password errors are shown. If the response has none, nothing appears, not
                // even the snackbar.
                if (!errorResponse.message.getPasswordErrors().isEmpty()) {
                    passwordErrorFrame.setVisibility(View.VISIBLE);
                    password.setError(errorResponse.message.getPasswordErrorsConcat());
                }
            }
            catch (Exception e) {
                showSnackbar(getString(R.string.error_during_registration));
            }
        }
        else {
            showSnackbar(getString(R.string.error_during_registration));
        }
    }

    private void showSnackbar(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }

    private boolean isFormValid() {
        // Both checks must pass: the password must satisfy ValidationUtils.isValidPassword and the
        // confirmation must match it.
        return ValidationUtils.isValidPassword(password.getText().toString()) && ValidationUtils.passwordsMatch(password.getText().toString(), passwordConfirmation.getText().toString());
    }

    @OnTextChanged(R.id.password)
    void OnBeforeFieldValueChanged() {
        // Hiding the frame on any edit removes a server error shown by handleSaveError as soon as
        // the user changes the text.
        findViewById(R.id.password_error_frame).setVisibility(View.GONE);
    }

    @OnTextChanged(R.id.password_confirmation)
    void OnBeforePasswordConfirmationChanged() {
        findViewById(R.id.password_error_frame).setVisibility(View.GONE);
    }

    @OnTextChanged(R.id.password)
    void OnFieldValueChanged() {
        // The save button follows isFormValid after every change to either field, so it cannot be
        // tapped while the form is invalid.
        saveButton.setEnabled(isFormValid());
    }

    @OnTextChanged(R.id.password_confirmation)
    void OnPasswordConfirmationChanged() {
        saveButton.setEnabled(isFormValid());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_edit);

        DAPToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.password));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.save_button)
    void onSaveButtonClick() {
        // The keyboard is dismissed first so it does not cover the loading indicator or the
        // snackbar.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }

        showLoading();
        // The password change goes through updateAvatar; only the fourth argument carries data
        // here.
        DataRepository.getInstance()
                .updateAvatar(null, null, null, password.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    hideLoading();

                    Analytics.getInstance().addEventBooleanAttribute("Settings Summary", "Password Modified", true);

                    // The empty intent carries no data, so the caller learns of success only from
                    // RESULT_OK under its request code.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }, error -> {
                    hideLoading();
                    handleSaveError(error);
                    // The stack trace is printed after the error is handled, whatever
                    // handleSaveError displayed.
                    error.printStackTrace();
                });
    }
}
