/*
 * Connects UsernameEditActivity's annotated fields and handlers to its layout. The constructor
 * looks up each view by id, casts it to the declared type and stores it on the target. It then
 * attaches a TextWatcher to the username field and a debounced click listener to the save button.
 * It keeps its own references to those two views so unbind can detach the listeners later. unbind
 * works only once; a second call throws because target has already been cleared.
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

public class UsernameEditActivity_ViewBinding implements Unbinder {
  private UsernameEditActivity target;

  private View usernameView;
  private TextWatcher usernameWatcher;
  private View saveButtonView;

  public UsernameEditActivity_ViewBinding(final UsernameEditActivity target, View source) {
    this.target = target;

    View view;
    target.textField = Utils.findRequiredViewAsType(source, R.id.text_field, "field 'textField'", CustomTextView.class);
    // The description names the field and both handler methods, so a missing view reports every
    // binding that depended on it.
    view = Utils.findRequiredView(source, R.id.username, "field 'username', method 'OnBeforeFieldValueChanged', and method 'OnFieldValueChanged'");
    target.username = Utils.castView(view, R.id.username, "field 'username'", CustomEditText.class);
    usernameView = view;
    usernameWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // beforeTextChanged fires ahead of onTextChanged for each edit, so the error frame is
        // hidden before the save button is re-checked.
        target.OnBeforeFieldValueChanged();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.OnFieldValueChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(usernameWatcher);
    target.usernameErrorFrame = Utils.findRequiredView(source, R.id.username_error_frame, "field 'usernameErrorFrame'");
    view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSaveButtonClick'");
    target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", CustomButton.class);
    saveButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    UsernameEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeat call fail on the check above rather than
    // nulling the fields twice.
    this.target = null;

    target.textField = null;
    target.username = null;
    target.usernameErrorFrame = null;
    target.saveButton = null;

    ((TextView) usernameView).removeTextChangedListener(usernameWatcher);
    usernameWatcher = null;
    usernameView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
