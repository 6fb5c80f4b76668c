/*
 * Lets the user pick how many days per week to aim for, saves the choice and returns RESULT_OK to
 * the calling fragment. The goal starts from the cached user, and the plus and minus buttons
 * change it one day at a time. After each change, updateGoalViews redraws the count, the plural
 * texts and the button states. Saving runs two background calls in order, updateWeeklyGoal then
 * fetchUser, and finishes only after both succeed; if either fails, the loading state is cleared
 * and a snackbar is shown. Both subscriptions are kept in fields so onDestroy can dispose them.
 */
package com.melredex.dap.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.melredex.dap.R;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.data.model.User;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.settings.NotificationsSettingsActivity;
import com.melredex.dap.ui.views.CustomTextView;
import com.melredex.dap.ui.views.DAPToolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class WeeklyGoalActivity extends BaseActivity {

  @BindView(R.id.content) View contentView;
  @BindView(R.id.decrease_button) ImageView decreaseButton;
  @BindView(R.id.increase_button) ImageView increaseButton;
  @BindView(R.id.days) CustomTextView days;
  @BindView(R.id.days_text) CustomTextView daysText;
  @BindView(R.id.weekly_goal_text) CustomTextView weeklyGoalText;

  /**
   * Days per week. Starts at 3 and is replaced by the user's stored goal when a user is cached.
   */
  private int selectedGoal = 3;

  private Disposable updateDisposable;
  private Disposable fetchDisposable;

  /**
   * The activity is started from the fragment, so the result for requestCode is delivered to that
   * fragment. The context is only used to build the intent.
   */
  public static void launch(Context context, Fragment caller, int requestCode) {
    Intent intent = new Intent(context, WeeklyGoalActivity.class);
    caller.startActivityForResult(intent, requestCode);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_weekly_goal);

    DAPToolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.weekly_goal);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    User user = DataRepository.getInstance().getUser();

    // With no cached user the method returns before updateGoalViews, so selectedGoal keeps its
    // default of 3 and the views are not refreshed here.
    if (user == null) {
      return;
    }

    selectedGoal = user.weeklyGoal;

    updateGoalViews();
  }

  @OnClick(R.id.decrease_button) void onDecreaseButtonClicked() {
    selectedGoal--;
    updateGoalViews();
  }

  @OnClick(R.id.increase_button) void onIncreaseButtonClicked() {
    selectedGoal++;
    updateGoalViews();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onDestroy() {
    // Disposing stops pending callbacks from running against a destroyed activity.
    if (updateDisposable != null) updateDisposable.dispose();
    if (fetchDisposable != null) fetchDisposable.dispose();
    super.onDestroy();
  }

  @Override protected void onResume() {
    super.onResume();

    // Starts the event only once, with the reminders flag false. Tapping the weekly goal text
    // later sets it to true.
    if (!Analytics.getInstance().hasEvent("Weekly Goal")) {
      Analytics.getInstance().startEvent("Weekly Goal").addBooleanAttribute("Set Reminders Page Viewed", false);
    }
  }

  @OnClick(R.id.update_goal_button) void onUpdateGoalButtonClicked() {
    showLoading();
    // On success the user is refetched before finishing. On failure showError clears the loading
    // state set above.
    updateDisposable = DataRepository.getInstance().updateWeeklyGoal(selectedGoal)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> finishWithResult(), e -> showError(e));
  }

  @OnClick(R.id.weekly_goal_text) void onWeeklyGoalTextClicked() {
    // Marks the reminders page as viewed and sets the analytics source before opening notification
    // settings.
    Analytics.getInstance().addEventBooleanAttribute("Weekly Goal",
        "Set Reminders Page Viewed", true);
    Analytics.getInstance().setSourceName("Weekly Goal");
    NotificationsSettingsActivity.start(this);
  }

  // Reloads the user so the new goal is cached before returning to the caller.
  private void finishWithResult() {
    // If the refetch fails, the error is shown as for a failed update and the activity stays.
    fetchDisposable = DataRepository.getInstance().fetchUser(false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(user -> {
          // Loading is cleared before finishing. The empty result intent only signals success.
          hideLoading();
          setResult(RESULT_OK, new Intent());
          finish();
        }, e -> showError(e));
  }

  /**
   * Shared by the update and refetch failures. The stack trace goes to the log.
   */
  private void showError(Throwable e) {
    hideLoading();
    Snackbar.make(contentView, R.string.error_setting_goal, Snackbar.LENGTH_LONG).show();
    e.printStackTrace();
  }

  private void updateGoalViews() {
    days.setText(String.valueOf(selectedGoal));
    // selectedGoal is both the plural quantity and the format argument, so 1 picks the singular
    // text and 4 picks the plural text with 4 filled in.
    daysText.setText(getResources().getQuantityString(R.plurals.days_text, selectedGoal));

    String text =
        getResources().getQuantityString(R.plurals.weekly_goal_text, selectedGoal, selectedGoal);
    // The flagged fromHtml overload exists only from API 24; older devices use the one-argument
    // form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      weeklyGoalText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    } else {
      weeklyGoalText.setText(Html.fromHtml(text));
    }

    // Disabling the buttons at exactly 1 and 7 stops stepping past those bounds. For example,
    // decreasing from 2 gives 1 and turns this button off, and increasing from 6 gives 7 and turns
    // the increase button off.
    if (selectedGoal == 1) {
      decreaseButton.setEnabled(false);
    } else {
      decreaseButton.setEnabled(true);
    }

    if (selectedGoal == 7) {
      increaseButton.setEnabled(false);
    } else {
      increaseButton.setEnabled(true);
    }
  }
}
