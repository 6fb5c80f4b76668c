/*
 * Lets the user enter a new email address and save it to their profile, returning RESULT_OK on
 * success. The screen shows the current email inside an HTML-formatted sentence and enables Save
 * only while the typed text passes ValidationUtils.isValidEmail. Any inline error is hidden as
 * soon as the text changes. Saving hides the keyboard and calls updateProfile with only the email
 * set. On failure, handleSaveError shows the server's email errors inline or a generic snackbar.
 */
package com.melredex.dap.ui.settings;

import android.app.Activity;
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
import com.melredex.dap.data.model.User;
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

import java.lang.reflect.Type;

import retrofit2.HttpException;

public class EmailEditActivity extends BaseActivity {

  @BindView(R.id.email) CustomEditText email;
  @BindView(R.id.save_button) CustomButton saveButton;
  @BindView(R.id.text_field) CustomTextView textField;
  @BindView(R.id.email_error_frame) View emailErrorFrame;

  /**
   * Only caller and requestCode are used. The title, form text, hint and clarification are
   * ignored.
   */
  public static final void launch(Activity caller, int requestCode,
      String title, String formText,
      String hint, String clarification) {
    Intent intent = new Intent(caller, EmailEditActivity.class);
    caller.startActivityForResult(intent, requestCode);
  }

  /**
   * Turns a failed save into feedback. Only an HTTP error whose JSON body parses as a
   * StatusResponse with email errors gets the inline message; every other failure shows the
   * generic registration error.
   */
  private void handleSaveError(Throwable e) {
    if (e instanceof HttpException) {
      HttpException httpException = (HttpException) e;
      try {
        // A null error body, a null message or unparseable JSON all throw at this point or just
        // below, and the catch turns each one into the generic snackbar.
        String json = httpException.response().errorBody().string();
        Type typeToken = new TypeToken<StatusResponse<RegistrationErrorResponse>>() {}.getType();
        StatusResponse<RegistrationErrorResponse> response = new Gson().fromJson(json, typeToken);
        // Only email errors are shown inline. A parsed response with no email errors shows the
        // generic snackbar.
        if (!response.message.getEmailErrors().isEmpty()) {
          emailErrorFrame.setVisibility(View.VISIBLE);
          // getEmailErrorsConcat joins all the email errors into one string, which is shown on the
          // field.
          email.setError(response.message.getEmailErrorsConcat());
        } else {
          showSnackbar(getString(R.string.error_during_registration));
        }
      } catch (Exception e1) {
        showSnackbar(getString(R.string.error_during_registration));
      }
    } else {
      showSnackbar(getString(R.string.error_during_registration));
    }
  }

  private void showSnackbar(String text) {
    // Anchored to the window's content root, so it does not depend on any bound view.
    Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT)
        .show();
  }

  /**
   * Fills the explanatory text with the current email. With no cached user, the text is left as
   * the layout set it.
   */
  private void showUserEmail() {
    User me = DataRepository.getInstance().getUser();

    if (me == null) {
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // The email is inserted with String.format before HTML parsing. The flagged fromHtml
      // overload is only available from API 24.
      textField.setText(Html.fromHtml(String.format(getString(R.string.form_email_text), me.email),
          Html.FROM_HTML_MODE_LEGACY));
    } else {
      textField.setText(Html.fromHtml(String.format(getString(R.string.form_email_text), me.email)));
    }
  }

  /**
   * Runs before each text change, so an inline error from a failed save disappears once the user
   * edits the address.
   */
  @OnTextChanged(R.id.email) void OnBeforeFieldValueChanged() {
    findViewById(R.id.email_error_frame).setVisibility(View.GONE);
  }

  @OnTextChanged(R.id.email) void OnFieldValueChanged() {
    // Runs on each change, so Save is enabled only while the current text is a valid address.
    saveButton.setEnabled(ValidationUtils.isValidEmail(email.getText().toString()));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_email_edit);

    DAPToolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getString(R.string.email));
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    showUserEmail();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.save_button) void onSaveButtonClick() {
    // Hides the soft keyboard from whichever view has focus, if there is one.
    View view = getCurrentFocus();
    if (view != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    showLoading();

    // Only the email argument is non-null here; the other three profile arguments are passed as
    // null.
    DataRepository.getInstance().updateProfile(null, email.getText().toString(),
        null, null)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> {
          // Success records the change in the Settings Summary event before returning RESULT_OK.
          hideLoading();
          Analytics.getInstance().addEventBooleanAttribute("Settings Summary",
              "Email Modified", true);
          setResult(RESULT_OK, new Intent());
          finish();
        }, e -> {
          // Loading is cleared before error handling, so the inline error or snackbar is not
          // covered.
          hideLoading();
          handleSaveError(e);
          e.printStackTrace();
        });
  }
}
