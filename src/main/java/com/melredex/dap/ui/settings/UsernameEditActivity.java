/*
 * Lets the user change their username. Each text change re-checks the name to enable or disable
 * the save button. Saving sends the trimmed name to DataRepository.updateAvatar, with the other
 * three arguments null; the call runs on the io scheduler and reports back on the main thread. On
 * success it logs an analytics event and finishes with RESULT_OK. On failure it parses the HTTP
 * error body to show the server's username errors inline, or shows a generic snackbar. The
 * @BindView fields and handlers are filled in and wired by UsernameEditActivity_ViewBinding.
 */
package com.melredex.dap.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import com.melredex.dap.util.ValidationUtils;

import java.lang.reflect.Type;

import retrofit2.HttpException;

public class UsernameEditActivity extends BaseActivity {
    @BindView(R.id.save_button)
    CustomButton saveButton;
    @BindView(R.id.username)
    CustomEditText username;
    @BindView(R.id.text_field)
    CustomTextView textField;
    @BindView(R.id.username_error_frame)
    View usernameErrorFrame;

    /**
     * Picks the Html.fromHtml overload by SDK level: Android N and above pass
     * FROM_HTML_MODE_LEGACY, and older devices use the single-argument form.
     */
    private void setFormText() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textField.setText(Html.fromHtml(getString(R.string.form_username_text), Html.FROM_HTML_MODE_LEGACY));
        } else {
            //for api level 23 or below
            textField.setText(Html.fromHtml(getString(R.string.form_username_text)));
        }
    }

    @OnTextChanged(R.id.username)
    void OnBeforeFieldValueChanged(){
        // The generated binding calls this from beforeTextChanged, so a server error shown under
        // the field disappears as soon as the user starts editing.
        usernameErrorFrame.setVisibility(View.GONE);
    }

    @OnTextChanged(R.id.username)
    void OnFieldValueChanged(){
        // Runs on every text change, so the save button always reflects whether ValidationUtils
        // accepts the text currently in the field.
        saveButton.setEnabled(ValidationUtils.isValidUsername(username.getText().toString()));
    }

    /**
     * Only the request code reaches the intent; the title, form text, hint and clarification are ignored.
     */
    public static final void start(Activity activity, int requestCode, String title, String formText, String hint, String clarification) {
        // The caller gets the outcome in onActivityResult under requestCode: RESULT_OK after a
        // successful save, or the default RESULT_CANCELED otherwise.
        final Intent intent = new Intent(activity, UsernameEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_edit);
        // The toolbar must be set before getSupportActionBar() is read, or it has no bar to return.
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.username));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setFormText();
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The Up arrow closes the screen without calling setResult, so the caller sees
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSnackbar(String message){
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
    }


    /**
     * Only an HttpException carries a server body worth parsing; any other error, such as a
     * network failure, goes straight to the generic snackbar.
     */
    private void showRegistrationError(final Throwable error) {
        if (error instanceof HttpException) {
            final HttpException httpError = (HttpException) error;
            try {

                // The anonymous TypeToken subclass keeps the full generic type, so Gson can fill
                // the nested RegistrationErrorResponse inside StatusResponse.
                final Type responseType = new TypeToken<StatusResponse<RegistrationErrorResponse>>() {
                }.getType();
                final String errorBody = httpError.response().errorBody().string();
                StatusResponse<RegistrationErrorResponse> response = new Gson().fromJson(errorBody, responseType);
                // Empty username errors show the generic snackbar instead of an inline error.
                if (!response.message.getUsernameErrors().isEmpty()) {
                    // The frame is made visible before setError, so the error shows inline next to
                    // the field.
                    usernameErrorFrame.setVisibility(View.VISIBLE);
                    username.setError(response.message.getUsernameErrorsConcat());
                } else {
                    showSnackbar(getString(R.string.error_during_registration));
                }
            } catch (Exception e) {
                // Any failure while reading or parsing the body lands here and falls back to the
                // generic snackbar. That covers a null error body, an unreadable stream, malformed
                // JSON or a null message.
                showSnackbar(getString(R.string.error_during_registration));
            }
        } else {
            showSnackbar(getString(R.string.error_during_registration));
        }
    }


    @OnClick(R.id.save_button)
    void onSaveButtonClick(){
        // Hides the soft keyboard using the focused view's window token; with no focused view
        // there is no token, so this step is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        showLoading();

        // Validation ran on the untrimmed text, but leading and trailing spaces are trimmed here
        // before sending.
        DataRepository.getInstance().updateAvatar(null, null,
                username.getText().toString().trim(), null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // Both callbacks hide the loading indicator first, so it never stays up after
                    // the request ends.
                    hideLoading();
                    Analytics.getInstance().addEventBooleanAttribute("Settings Summary", "User Name Modified", true);
                    // The returned Intent carries no extras; the caller only learns that the save
                    // succeeded.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }, error -> {
                    hideLoading();
                    showRegistrationError(error);
                });
    }

}
