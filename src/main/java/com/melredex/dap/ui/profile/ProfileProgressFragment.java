/*
 * Progress tab. It reads the repository's cached user once in onViewCreated and fills in best
 * streak, next milestone, a circle gauge and this week's day markers. The gauge shows either the
 * current streak or the week's donations. streakMode starts from user.streakActive, and taps flip
 * it only while the streak is active. When the weekly goal screen returns OK, the parent
 * ProfileFragment selects the progress tab. That replaces this fragment with a fresh one that
 * reads the user again, either at once or on the parent's next onResume.
 */
package com.melredex.dap.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melredex.dap.R;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsEvent;
import com.melredex.dap.ui.base.BaseFragment;
import com.melredex.dap.ui.views.CustomTextView;
import com.melredex.dap.ui.views.DayView;

public class ProfileProgressFragment extends BaseFragment {

    /**
     * Null when the repository had no cached user; then the views keep their inflated state and
     * gauge taps do nothing.
     */
    private User user;

    @BindView(R.id.best_streak)
    CustomTextView bestStreak;

    @BindView(R.id.next_milestone)
    CustomTextView nextMilestone;

    @BindView(R.id.progress_value)
    CustomTextView progressValue;

    @BindView(R.id.progress_text)
    CustomTextView progressText;

    @BindView(R.id.progress)
    CircleProgressView progress;

    /**
     * Kept so bindUser can look up the day_N views by name.
     */
    private View progressView;

    private boolean streakMode;

    public static ProfileProgressFragment newInstance() {
        return new ProfileProgressFragment();
    }

    /* LifeCycle */


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        progressView = inflater.inflate(R.layout.fragment_profile_progress, container, false);
        return progressView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!Analytics.getInstance().hasEvent("My Profile - My Progress")) {
            LocalyticsEvent localyticsEvent = Analytics.getInstance().startEvent("My Profile - My Progress");
            localyticsEvent.addBooleanAttribute("Friends Viewed", false);
            localyticsEvent.addBooleanAttribute("Donated Photos Viewed", false);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadUser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // request code 1 is used when opening the weekly goal screen
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            // The cast relies on the parent being ProfileFragment, which places this fragment in
            // its tab container.
            ProfileFragment profileFragment = (ProfileFragment) getParentFragment();
            profileFragment.selectProgressTab();
        }
    }

    private void loadUser() {
        user = DataRepository.getInstance().getUser();

        if (user == null) return;

        streakMode = user.streakActive;

        bindUser(user);
    }

    private void bindUser(User user) {
        // Exactly 1 uses the singular string; any other count, including 0, goes through
        // number_days. A count of 5 gives number_days formatted with 5.
        if (user.streakBestAmount == 1) {
            bestStreak.setText(getResources().getString(R.string.one_day));
        } else {
            bestStreak.setText(String
                    .format(getResources().getString(R.string.number_days), user.streakBestAmount));
        }

        if (user.nextDailyStreakMilestone == 1) {
            nextMilestone.setText(getResources().getString(R.string.one_day));
        } else {
            nextMilestone.setText(String.format(getResources().getString(R.string.number_days),
                    user.nextDailyStreakMilestone));
        }

        updateProgress(user);

        //mark the donated and shared days of the current week
        for (Integer day : user.donationDaysInCurrentWeek) {
            DayView dayContainer = progressView
                    .findViewById(getResources().getIdentifier("day_" + day, "id",
                            getContext().getPackageName()));
            if (dayContainer != null) {
                dayContainer.setDonated(true);
            }
        }

        // Shared and donated flags are set independently, so one day can show both.
        for (Integer day : user.shareDaysInCurrentWeek) {
            DayView dayContainer = progressView
                    .findViewById(getResources().getIdentifier("day_" + day, "id",
                            getContext().getPackageName()));
            if (dayContainer != null) {
                dayContainer.setShared(true);
            }
        }
    }

    private void updateProgress(User user) {
        if (streakMode) {
            progressValue.setText(String.valueOf(user.streakAmount));

            // The streak is scaled against the best streak. With a streak of 3, a best of 6 and a
            // gauge maximum of 100, the value is 50. The float cast keeps 3/6 from truncating to
            // 0.
            if (user.streakBestAmount != 0) {
                progress.setValueAnimated(
                        ((float) user.streakAmount / user.streakBestAmount * progress
                                .getMaxValue()));
            } else {
                // A zero best streak avoids dividing by zero, and the raw streak is used instead.
                progress.setValueAnimated(user.streakAmount);
            }
            progressText.setText(getString(R.string.streak));
        } else {
            // With 2 donation days and a weekly goal of 5, the text reads "2/5" and the gauge gets
            // 40 of a maximum of 100.
            progressValue.setText(String.valueOf(user.donationDaysInCurrentWeek.size()) + "/"
                    + String.valueOf(user.weeklyGoal));
            progress.setValueAnimated(
                    ((float) user.donationDaysInCurrentWeek.size() / user.weeklyGoal * progress
                            .getMaxValue()));
            progressText.setText(getString(R.string.donated));
        }
    }

    @OnClick(R.id.progress)
    void onProgressClicked() {
        // The toggle works only when the streak is active, so users without one always see the
        // weekly donation view.
        if (user != null && user.streakActive) {
            streakMode = !streakMode;

            updateProgress(user);
        }
    }

    @OnClick(R.id.update_goal_button)
    void onUpdateGoalButtonClicked() {
        // Request code 1 is the value onActivityResult checks.
        WeeklyGoalActivity.launch(getContext(), this, 1);
    }

}
