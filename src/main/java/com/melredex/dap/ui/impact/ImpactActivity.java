/*
 * Shows the user's impact screen, with a goals fragment on top and one rewards list below. Two
 * toggle buttons switch that list between cause rewards and general rewards. Both buttons feed the
 * same adapter, so switching replaces the list's contents rather than the view. Tapping a reward
 * opens its detail screen. A "My Impact" analytics event is started on a resume where none exists
 * yet, and showing achievements marks it as viewed.
 */
package com.melredex.dap.ui.impact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melredex.dap.R;
import com.melredex.dap.data.model.Reward;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.ui.adapters.RewardsAdapter;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.profile.GoalsFragment;
import com.melredex.dap.ui.views.CustomButton;
import com.melredex.dap.ui.views.DAPToolbar;

public class ImpactActivity extends BaseActivity implements RewardsAdapter.OnRewardClickListener {

  @BindView(R.id.my_contributions_button) CustomButton myContributionsButton;
  @BindView(R.id.my_achievements_button) CustomButton myAchievementsButton;
  @BindView(R.id.itemsList) RecyclerView itemsList;
  
  /**
   * One adapter serves both tabs, and this activity is passed in as its reward click listener.
   */
  RewardsAdapter adapter;

  public static void start(Context context) {
    Intent intent = new Intent(context, ImpactActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_impact);

    DAPToolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.my_impact);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    GoalsFragment fragment = GoalsFragment.newInstance();
    replaceFragment(fragment, false, R.id.goals_container, GoalsFragment.class.getSimpleName());

    adapter = new RewardsAdapter(this, this);
    itemsList.setLayoutManager(new LinearLayoutManager(this));
    itemsList.setAdapter(adapter);
    itemsList.setNestedScrollingEnabled(false);

    // Show contributions initially
    onMyContributionsButtonClicked();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // The hasEvent check means Progression and the viewed flag are set to their starting values
    // only when the event is first created, not on every resume.
    if (!Analytics.getInstance().hasEvent("My Impact")) {
      LocalyticsEvent event = Analytics.getInstance().startEvent("My Impact");
      event.addIntAttribute("Progression", 1);
      event.addBooleanAttribute("My Achievements Viewed", false);
    }
  }

  /**
   * Both buttons are set on each click so that exactly one of them shows as selected.
   */
  @OnClick(R.id.my_contributions_button) void onMyContributionsButtonClicked() {
    myContributionsButton.setSelected(true);
    myAchievementsButton.setSelected(false);
    showContributions();
  }

  @OnClick(R.id.my_achievements_button) void onMyAchievementsButtonClicked() {
    myContributionsButton.setSelected(false);
    myAchievementsButton.setSelected(true);
    showAchievements();
  }

  @Override public void onRewardClick(Reward reward) {
    RewardActivity.start(this, reward);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // handle arrow click here
    if (item.getItemId() == android.R.id.home) {
      finish(); // close this activity and return to previous activity (if there is any)
    }

    return super.onOptionsItemSelected(item);
  }

  private void showContributions() {
    adapter.setRewards(DataRepository.getInstance().getCauseRewards());
  }

  private void showAchievements() {
    adapter.setRewards(DataRepository.getInstance().getGeneralRewards());
    // This updates the already started "My Impact" event, and showAchievements is the only place
    // that sets this flag to true.
    Analytics.getInstance().addEventBooleanAttribute("My Impact",
        "My Achievements Viewed", true);
  }
}
