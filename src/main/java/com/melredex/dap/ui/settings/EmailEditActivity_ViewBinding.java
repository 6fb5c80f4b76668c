/*
 * Connects EmailEditActivity's fields, its two text-change methods and its save click to the
 * inflated layout, and removes them again on unbind. One TextWatcher on the email field drives
 * both text methods. A debouncing listener calls onSaveButtonClick.
 */
package com.melredex.dap.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.CustomEditText;
import com.melredex.dap.ui.views.CustomTextView;

public class EmailEditActivity_ViewBinding implements Unbinder {
  private EmailEditActivity target;

  private View viewEmail;

  private TextWatcher emailTextWatcher;

  private View viewSaveButton;

  public EmailEditActivity_ViewBinding(final EmailEditActivity target, View source) {
    this.target = target;

    View view;
    target.textField = Utils.findRequiredViewAsType(source, R.id.text_field, "field 'textField'", CustomTextView.class);
    // Both text-change methods are bound to this one view, so a single watcher serves them.
    view = Utils.findRequiredView(source, R.id.email, "field 'email', method 'OnBeforeFieldValueChanged', and method 'OnFieldValueChanged'");
    target.email = Utils.castView(view, R.id.email, "field 'email'", CustomEditText.class);
    viewEmail = view;
    // On every edit, beforeTextChanged hides the error frame and then onTextChanged revalidates,
    // in that order. afterTextChanged is unused.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnFieldValueChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnBeforeFieldValueChanged();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    // The error frame is kept as a plain View, so no cast is needed.
    target.emailErrorFrame = Utils.findRequiredView(source, R.id.email_error_frame, "field 'emailErrorFrame'");
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSaveButtonClick'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", CustomButton.class);
    viewSaveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    EmailEditActivity target = this.target;
    // A second unbind throws, since target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textField = null;
    target.email = null;
    target.emailErrorFrame = null;
    target.saveButton = null;

    ((TextView) viewEmail).removeTextChangedListener(emailTextWatcher);
    // The watcher has already been removed from the field, so its reference and the view's can be
    // dropped.
    emailTextWatcher = null;
    viewEmail = null;

    viewSaveButton.setOnClickListener(null);
    viewSaveButton = null;
  }
}
