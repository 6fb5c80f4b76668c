/*
 * Fills the impact fragment's scroll view, three number labels and three spinners from its
 * inflated view, and hooks its three link buttons to their click handlers. The button views are
 * kept here only for unbind, which nulls every fragment field and then removes each listener.
 * Every id is required, so a layout missing any of them makes the constructor throw.
 */
package com.melredex.dap.ui.impact;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;

public class ImpactFragment_ViewBinding implements Unbinder {
  private ImpactFragment target;

  private View seeEndedCausesButton;
  private View followTwitterButton;
  private View followInstagramButton;

  public ImpactFragment_ViewBinding(final ImpactFragment target, View source) {
    this.target = target;

    // One local is reused for each button before the button is stored in its own field.
    View view;
    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll, "field 'mainScrollView'", ScrollView.class);
    target.photosDonated = Utils.findRequiredViewAsType(source, R.id.photos_donated_number, "field 'photosDonated'", TextView.class);
    target.peopleContributed = Utils.findRequiredViewAsType(source, R.id.people_contributed_number, "field 'peopleContributed'", TextView.class);
    target.causesHelped = Utils.findRequiredViewAsType(source, R.id.causes_helped_number, "field 'causesHelped'", TextView.class);
    target.causesProgress = Utils.findRequiredViewAsType(source, R.id.causes_helped_progress, "field 'causesProgress'", ProgressBar.class);
    target.photosProgress = Utils.findRequiredViewAsType(source, R.id.photos_donated_progress, "field 'photosProgress'", ProgressBar.class);
    target.peopleProgress = Utils.findRequiredViewAsType(source, R.id.people_contributed_progress, "field 'peopleProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.see_ended_causes_button, "method 'onSeeEndedCausesClicked'");
    seeEndedCausesButton = view;
    // Debouncing ignores further clicks until the main thread runs its re-enable step, so a
    // same-frame double tap starts the ended-causes screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeEndedCausesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_us_twitter_button, "method 'onFollowTwitterClicked'");
    followTwitterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowTwitterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_us_instagram_button, "method 'onFollowInstagramClicked'");
    followInstagramButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowInstagramClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ImpactFragment target = this.target;
    // target is nulled just after this check, so a repeat unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainScrollView = null;
    target.photosDonated = null;
    target.peopleContributed = null;
    target.causesHelped = null;
    target.causesProgress = null;
    target.photosProgress = null;
    target.peopleProgress = null;

    // The fragment has no fields for these buttons, so their listeners can only be removed through
    // the views kept here.
    seeEndedCausesButton.setOnClickListener(null);
    seeEndedCausesButton = null;
    followTwitterButton.setOnClickListener(null);
    followTwitterButton = null;
    followInstagramButton.setOnClickListener(null);
    followInstagramButton = null;
  }
}
