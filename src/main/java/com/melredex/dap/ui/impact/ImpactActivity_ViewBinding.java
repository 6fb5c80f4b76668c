/*
 * Binds the impact screen's two toggle buttons and its reward list to the activity's fields, and
 * routes each button's clicks to the matching handler. Each button view is found once, cast to
 * CustomButton for the field, and also kept here as a plain View. Keeping the View lets unbind
 * remove the listener after the activity's field has been nulled.
 */
package com.melredex.dap.ui.impact;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomButton;

public class ImpactActivity_ViewBinding implements Unbinder {
  private ImpactActivity target;

  private View myContributionsButtonView;
  private View myAchievementsButtonView;

  public ImpactActivity_ViewBinding(final ImpactActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception message when the view is missing.
    view = Utils.findRequiredView(source, R.id.my_contributions_button, "field 'myContributionsButton' and method 'onMyContributionsButtonClicked'");
    // castView throws if the view found for this id is not a CustomButton.
    target.myContributionsButton = Utils.castView(view, R.id.my_contributions_button, "field 'myContributionsButton'", CustomButton.class);
    myContributionsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyContributionsButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.my_achievements_button, "field 'myAchievementsButton' and method 'onMyAchievementsButtonClicked'");
    target.myAchievementsButton = Utils.castView(view, R.id.my_achievements_button, "field 'myAchievementsButton'", CustomButton.class);
    myAchievementsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyAchievementsButtonClicked();
      }
    });
    // The list gets no click handler, so only its field is filled.
    target.itemsList = Utils.findRequiredViewAsType(source, R.id.itemsList, "field 'itemsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImpactActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first; the saved views below still reach the buttons so
    // their listeners can be removed.
    target.myContributionsButton = null;
    target.myAchievementsButton = null;
    target.itemsList = null;

    myContributionsButtonView.setOnClickListener(null);
    myContributionsButtonView = null;
    myAchievementsButtonView.setOnClickListener(null);
    myAchievementsButtonView = null;
  }
}
