/*
 * Connects the password edit screen's widgets to fields on PasswordEditActivity and sends user
 * input to its handlers. Each edit in either password box calls a before-change handler and then
 * an on-change handler. A debounced tap on the save button calls onSaveButtonClick. The
 * constructor does every lookup against the given source view and keeps each view that got a
 * listener, so unbind() can detach those same listeners, null the activity's fields and refuse a
 * second call.
 */
package com.melredex.dap.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.CustomEditText;
import com.melredex.dap.ui.views.CustomTextView;

/**
 * Binds the password edit screen's views and text-change callbacks to the activity, and undoes all
 * of it in unbind().
 */
public class PasswordEditActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(), which uses null here to mark the binding as
     * already cleared.
     */
    private PasswordEditActivity target;

    /**
     * The views and watchers are kept so unbind() can remove the same watcher instances.
     * removeTextChangedListener matches by instance, so a newly built watcher would not detach
     * anything.
     */
    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View passwordConfirmationView;
    private TextWatcher passwordConfirmationTextWatcher;
    private View saveButtonView;

    public PasswordEditActivity_ViewBinding(final PasswordEditActivity target, View source) {
        this.target = target;

        View view;
        // Looked up with findRequiredViewAsType and stored only on the activity; no listener is attached, so
        // unbinding only nulls the field.
        target.textField = Utils.findRequiredViewAsType(source, R.id.text_field, "field 'textField'", CustomTextView.class);
        // findRequiredView fails with this description string if the id is absent from the layout.
        // castView then checks that the same view is a CustomEditText before it is stored on the
        // activity.
        view = Utils.findRequiredView(source, R.id.password, "field 'password', method 'OnBeforeFieldValueChanged', and method 'OnFieldValueChanged'");
        target.password = Utils.castView(view, R.id.password, "field 'password'", CustomEditText.class);
        // Android calls beforeTextChanged and then onTextChanged for each edit, so the activity
        // always sees its before-change handler first. afterTextChanged is left empty.
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                target.OnBeforeFieldValueChanged();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                target.OnFieldValueChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) view).addTextChangedListener(passwordTextWatcher);
        passwordView = view;
        // Same pattern as the password box, with the confirmation handlers and a separate watcher
        // instance.
        view = Utils.findRequiredView(source, R.id.password_confirmation, "field 'passwordConfirmation', method 'OnBeforePasswordConfirmationChanged', and method 'OnPasswordConfirmationChanged'");
        target.passwordConfirmation = Utils.castView(view, R.id.password_confirmation, "field 'passwordConfirmation'", CustomEditText.class);
        passwordConfirmationTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                target.OnBeforePasswordConfirmationChanged();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                target.OnPasswordConfirmationChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) view).addTextChangedListener(passwordConfirmationTextWatcher);
        passwordConfirmationView = view;
        // Bound as a plain View with no cast and no listener, so unbind() only nulls it.
        target.passwordErrorFrame = Utils.findRequiredView(source, R.id.password_error_frame, "field 'passwordErrorFrame'");
        // The click listener is set on this view, so the view is kept to clear it in unbind().
        view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSaveButtonClick'");
        target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", CustomButton.class);
        saveButtonView = view;
        // The listener is debounced: repeat taps that arrive before the main thread has run again
        // are dropped, so one quick double tap calls onSaveButtonClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        PasswordEditActivity target = this.target;
        // Reading target into a local and nulling the field before anything else makes a second
        // unbind() throw rather than touch the views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textField = null;
        target.password = null;
        target.passwordConfirmation = null;
        target.passwordErrorFrame = null;
        target.saveButton = null;

        ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
        passwordTextWatcher = null;
        passwordView = null;
        ((TextView) passwordConfirmationView).removeTextChangedListener(passwordConfirmationTextWatcher);
        passwordConfirmationTextWatcher = null;
        passwordConfirmationView = null;
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
