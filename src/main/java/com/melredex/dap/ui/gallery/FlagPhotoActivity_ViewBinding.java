/*
 * Connects FlagPhotoActivity's views to its fields and handlers: spinner selections call
 * OnFlagReasonItemSelected, button clicks call OnFlagItButtonClicked and text edits call
 * OnAnotherReasonChanged. Each view that gets a listener is kept in a field, and so is the text
 * watcher, so that unbind() can detach exactly those listeners and clear the activity's fields.
 */
package com.melredex.dap.ui.gallery;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.CustomEditText;

public class FlagPhotoActivity_ViewBinding implements Unbinder {
  private FlagPhotoActivity target;

  private View reasonSpinnerListenerView;

  private View flagButtonView;

  private View anotherReasonView;

  /**
   * Kept because removeTextChangedListener removes only the same instance that was added.
   */
  private TextWatcher reasonTextWatcher;

  public FlagPhotoActivity_ViewBinding(FlagPhotoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.flag_reason, "field 'flagReason' and method 'OnFlagReasonItemSelected'");
    target.flagReason = Utils.castView(view, R.id.flag_reason, "field 'flagReason'", Spinner.class);
    reasonSpinnerListenerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnFlagReasonItemSelected(Utils.castParam(parent, "onItemSelected", 0, "OnFlagReasonItemSelected", 0,
                Spinner.class), position);
      }

      // An empty selection does nothing, so updateFlagState runs only for real selections.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.flag_it_button, "field 'flagItButton' and method 'OnFlagItButtonClicked'");
    target.flagItButton = Utils.castView(view, R.id.flag_it_button, "field 'flagItButton'", CustomButton.class);
    flagButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnFlagItButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.another_reason, "field 'anotherReason' and method 'OnAnotherReasonChanged'");
    target.anotherReason = Utils.castView(view, R.id.another_reason, "field 'anotherReason'", CustomEditText.class);
    anotherReasonView = view;
    // Only onTextChanged forwards, and the other two callbacks are empty, so each edit gives one
    // OnAnotherReasonChanged call.
    reasonTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.OnAnotherReasonChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(reasonTextWatcher);
  }

  @Override
  public void unbind() {
    FlagPhotoActivity target = this.target;
    // Because target is nulled on the first call, a second unbind() call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flagReason = null;
    target.flagItButton = null;
    target.anotherReason = null;

    ((AdapterView<?>) reasonSpinnerListenerView).setOnItemSelectedListener(null);
    reasonSpinnerListenerView = null;
    // Listeners are removed from the stored views so that no more events reach the activity after
    // unbinding.
    flagButtonView.setOnClickListener(null);
    flagButtonView = null;
    ((TextView) anotherReasonView).removeTextChangedListener(reasonTextWatcher);
    reasonTextWatcher = null;
    anotherReasonView = null;
  }
}
