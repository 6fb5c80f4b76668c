/*
 * Shows and edits reminder notification settings: seven day toggles, three time-of-day blocks, a
 * reminders switch and an updates switch. Each time the screen resumes it loads settings from
 * DataRepository on a background scheduler and applies them on the main thread. User changes
 * update view selection and report profile attributes through LocalyticsHelper and events through
 * Analytics, and Localytics.upload runs on pause. updateEnabledState ties the enabled state of
 * every day and time view to the reminders switch. Default reminders are filled in when the
 * switch's refresh returns null or a load fails with response code 5002.
 */
package com.melredex.dap.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.localytics.android.Localytics;
import com.melredex.dap.R;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.tracking.Analytics;
import com.melredex.dap.tracking.LocalyticsHelper;
import com.melredex.dap.ui.base.BaseActivity;
import com.melredex.dap.ui.views.CustomTextView;
import com.melredex.dap.ui.views.DAPToolbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public class NotificationsSettingsActivity
        extends BaseActivity
{
    @BindView(R.id.day_1)
    CustomTextView day_sunday;

    @BindView(R.id.day_2)
    CustomTextView day_monday;

    @BindView(R.id.day_3)
    CustomTextView day_tuesday;

    @BindView(R.id.day_4)
    CustomTextView day_wednesday;

    @BindView(R.id.day_5)
    CustomTextView day_thursday;

    @BindView(R.id.day_6)
    CustomTextView day_friday;

    @BindView(R.id.day_7)
    CustomTextView day_saturday;

    @BindView(R.id.reminders_toggle)
    SwitchCompat remindersToggle;

    @BindView(R.id.updates_toggle)
    SwitchCompat updatesToggle;

    @BindView(R.id.time_morning)
    LinearLayout timeMorning;

    @BindView(R.id.time_afternoon)
    LinearLayout timeAfternoon;

    @BindView(R.id.time_evening)
    LinearLayout timeEvening;

    private Disposable remindersDisposable;
    private Disposable settingsDisposable;

    public static final void start(Context context) {
        Intent starter = new Intent(context, NotificationsSettingsActivity.class);
        context.startActivity(starter);
    }

    private void setupClickListeners() {
        // A click listener rather than a checked-change listener fires only on user taps, not when
        // loadSettings calls setChecked, so loading settings reports no analytics. isChecked
        // already holds the new state when it fires.
        remindersToggle.setOnClickListener(v -> {
            LocalyticsHelper.setProfileBooleanAttribute("reminders_enable", remindersToggle.isChecked());
            Analytics.getInstance().addEventBooleanAttribute("Settings Summary", "Reminders Modified", true);
            // The enabled state is updated at once, before the fetch below finishes.
            updateEnabledState();
            // The fetch passes true where loadSettings passes false. Only a null result has an
            // effect here, filling in defaults; a non-null result leaves the views as they are.
            remindersDisposable = DataRepository.getInstance()
                    .getReminderSettings(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(userRemindersSettings -> {
                        if (userRemindersSettings == null)
                            selectDefaultReminders();
                    }, error -> {
                        // HTTP failures go to handleHttpError, which may apply the defaults; any
                        // other error is only printed.
                        if (error instanceof HttpException)
                            handleHttpError((HttpException) error);
                        else
                            error.printStackTrace();
                    });
        });

        // The updates switch only reports its new state to analytics here and sends nothing to
        // DataRepository.
        updatesToggle.setOnClickListener(v -> {
            LocalyticsHelper.setProfileBooleanAttribute("news_enable", updatesToggle.isChecked());
            Analytics.getInstance().addEventBooleanAttribute("Settings Summary", "Notification Updates Modified", true);
        });
    }

    private void loadSettings() {
        // Both the success and error branches call hideLoading, so the indicator is always
        // cleared.
        showLoading();

        settingsDisposable = DataRepository.getInstance()
                .getReminderSettings(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userRemindersSettings -> {
                    hideLoading();

                    // A null result leaves every view unchanged; unlike the reminders-switch path,
                    // no defaults are applied here.
                    if (userRemindersSettings != null) {
                        remindersToggle.setChecked(userRemindersSettings.enabled);
                        // This runs after setChecked so the day and time views follow the loaded
                        // value, not the previous one.
                        updateEnabledState();

                        // Day views are found by resource name, and index i maps to "day_" + (i +
                        // 1). For example, i = 0 gives day_1, which is Sunday in onDayClicked, so
                        // days[0] is Sunday. days needs at least seven entries, and a name without
                        // a matching id makes findViewById return null.
                        for (int i = 0; i < 7; i++) {
                            findViewById(getResources().getIdentifier("day_" + String.valueOf(i + 1), "id", getPackageName())).setSelected(userRemindersSettings.days[i]);
                        }

                        // timeOfDay must be non-null. A value other than morning, afternoon or
                        // evening leaves the three blocks' selection as it was.
                        if (userRemindersSettings.timeOfDay.equals("morning")) {
                            findViewById(R.id.time_morning).setSelected(true);
                            findViewById(R.id.time_afternoon).setSelected(false);
                            findViewById(R.id.time_evening).setSelected(false);
                        }
                        else if (userRemindersSettings.timeOfDay.equals("afternoon")) {
                            findViewById(R.id.time_morning).setSelected(false);
                            findViewById(R.id.time_afternoon).setSelected(true);
                            findViewById(R.id.time_evening).setSelected(false);
                        }

                        if (userRemindersSettings.timeOfDay.equals("evening")) {
                            findViewById(R.id.time_morning).setSelected(false);
                            findViewById(R.id.time_afternoon).setSelected(false);
                            findViewById(R.id.time_evening).setSelected(true);
                        }

                        // The updates switch uses a click listener, so setting it here sends no
                        // analytics.
                        updatesToggle.setChecked(userRemindersSettings.updatesEnabled);
                    }
                }, error -> {
                    // On failure the views still take their enabled state from the switch's
                    // current value.
                    hideLoading();
                    updateEnabledState();
                    if (error instanceof HttpException)
                        handleHttpError((HttpException) error);
                    else
                        error.printStackTrace();
                });
    }

    /**
     * Selects Monday, Wednesday and Friday and the afternoon block, and reports each choice to
     * LocalyticsHelper. Days that are already selected are not cleared, so this adds to the
     * current selection rather than replacing it.
     */
    private void selectDefaultReminders() {
        day_monday.setSelected(true);
        LocalyticsHelper.setProfileBooleanAttribute("monday_reminder", day_monday.isSelected());
        day_wednesday.setSelected(true);
        LocalyticsHelper.setProfileBooleanAttribute("wednesday_reminder", day_wednesday.isSelected());
        day_friday.setSelected(true);
        LocalyticsHelper.setProfileBooleanAttribute("friday_reminder", day_friday.isSelected());
        timeMorning.setSelected(false);
        // The children of each block get their selected and enabled state set one by one, because
        // changing the container does not change them.
        for (int i = 0; i < timeMorning.getChildCount(); i++) {
            timeMorning.getChildAt(i).setSelected(false);
            timeMorning.getChildAt(i).setEnabled(remindersToggle.isChecked());
        }
        timeAfternoon.setSelected(true);
        for (int i = 0; i < timeAfternoon.getChildCount(); i++) {
            timeAfternoon.getChildAt(i).setSelected(true);
            timeAfternoon.getChildAt(i).setEnabled(remindersToggle.isChecked());
        }
        timeEvening.setSelected(false);
        for (int i = 0; i < timeEvening.getChildCount(); i++) {
            timeEvening.getChildAt(i).setSelected(false);
            timeEvening.getChildAt(i).setEnabled(remindersToggle.isChecked());
        }
        LocalyticsHelper.setProfileAttribute("time_of_day_preference", "afternoon");
    }

    /**
     * Every day and time control is enabled only while the reminders switch is on. The loops are
     * needed because setEnabled on a LinearLayout does not reach its children.
     */
    private void updateEnabledState() {
        day_sunday.setEnabled(remindersToggle.isChecked());
        day_monday.setEnabled(remindersToggle.isChecked());
        day_tuesday.setEnabled(remindersToggle.isChecked());
        day_wednesday.setEnabled(remindersToggle.isChecked());
        day_thursday.setEnabled(remindersToggle.isChecked());
        day_friday.setEnabled(remindersToggle.isChecked());
        day_saturday.setEnabled(remindersToggle.isChecked());
        timeMorning.setEnabled(remindersToggle.isChecked());
        timeAfternoon.setEnabled(remindersToggle.isChecked());
        timeEvening.setEnabled(remindersToggle.isChecked());

        for (int i = 0; i < timeMorning.getChildCount(); i++) {
            timeMorning.getChildAt(i).setEnabled(remindersToggle.isChecked());
        }
        for (int i = 0; i < timeAfternoon.getChildCount(); i++) {
            timeAfternoon.getChildAt(i).setEnabled(remindersToggle.isChecked());
        }
        for (int i = 0; i < timeEvening.getChildCount(); i++) {
            timeEvening.getChildAt(i).setEnabled(remindersToggle.isChecked());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_settings);

        DAPToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.notifications));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // setupClickListeners dereferences remindersToggle and updatesToggle, so those fields must
        // already be bound at this point.
        setupClickListeners();

        // Only the screen-open event is sent here; settings are loaded in onResume, not onCreate.
        Analytics.getInstance().newEventWithSource("Set Reminders", Analytics.getInstance().getSourceName()).send();
    }

    @OnClick({R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7})
    void onDayClicked(View view) {
        // The selection is toggled first, so each isSelected below reports the new state. day_1 to
        // day_7 map to Sunday through Saturday.
        view.setSelected(!view.isSelected());
        switch (view.getId()) {
            case R.id.day_1:
                LocalyticsHelper.setProfileBooleanAttribute("sunday_reminder", day_sunday.isSelected());
                break;
            case R.id.day_2:
                LocalyticsHelper.setProfileBooleanAttribute("monday_reminder", day_monday.isSelected());
                break;
            case R.id.day_3:
                LocalyticsHelper.setProfileBooleanAttribute("tuesday_reminder", day_tuesday.isSelected());
                break;
            case R.id.day_4:
                LocalyticsHelper.setProfileBooleanAttribute("wednesday_reminder", day_wednesday.isSelected());
                break;
            case R.id.day_5:
                LocalyticsHelper.setProfileBooleanAttribute("thursday_reminder", day_thursday.isSelected());
                break;
            case R.id.day_6:
                LocalyticsHelper.setProfileBooleanAttribute("friday_reminder", day_friday.isSelected());
                break;
            case R.id.day_7:
                LocalyticsHelper.setProfileBooleanAttribute("saturday_reminder", day_saturday.isSelected());
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish the item still goes to super, and true or false comes from there.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (remindersDisposable != null) remindersDisposable.dispose();
        if (settingsDisposable != null) settingsDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uploading on pause sends the profile attributes set while the screen was open.
        Localytics.upload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings reload every time the screen comes to the foreground, which overwrites the
        // current on-screen selection with the loaded values.
        loadSettings();
    }

    @OnClick({R.id.time_morning, R.id.time_afternoon, R.id.time_evening})
    void onTimeClicked(View view) {
        // These lookups return the same views as the bound timeMorning, timeAfternoon and
        // timeEvening fields.
        LinearLayout morning = findViewById(R.id.time_morning);
        LinearLayout afternoon = findViewById(R.id.time_afternoon);
        LinearLayout evening = findViewById(R.id.time_evening);

        // Exactly one block ends up selected, with its children selected along with it. Every
        // branch also reapplies the children's enabled state from the switch and reports the
        // chosen name.
        if (view.getId() == morning.getId()) {
            morning.setSelected(true);
            for (int i = 0; i < morning.getChildCount(); i++) {
                morning.getChildAt(i).setSelected(true);
                morning.getChildAt(i).setEnabled(remindersToggle.isChecked());
            }
            afternoon.setSelected(false);
            for (int i = 0; i < afternoon.getChildCount(); i++) {
                afternoon.getChildAt(i).setSelected(false);
                afternoon.getChildAt(i).setEnabled(remindersToggle.isChecked());
            }
            evening.setSelected(false);
            for (int i = 0; i < evening.getChildCount(); i++) {
                evening.getChildAt(i).setSelected(false);
                evening.getChildAt(i).setEnabled(remindersToggle.isChecked());
            }
            LocalyticsHelper.setProfileAttribute("time_of_day_preference", "morning");
        }
        else if (view.getId() == afternoon.getId()) {
            morning.setSelected(false);
            for (int i = 0; i < morning.getChildCount(); i++) {
                morning.getChildAt(i).setSelected(false);
                morning.getChildAt(i).setEnabled(remindersToggle.isChecked());
            }
            afternoon.setSelected(true);
            for (int i = 0; i < afternoon.getChildCount(); i++) {
                afternoon.getChildAt(i).setSelected(true);
                afternoon.getChildAt(i).setEnabled(remindersToggle.isChecked());
            }
            evening.setSelected(false);
            for (int i = 0; i < evening.getChildCount(); i++) {
                evening.getChildAt(i).setSelected(false);
                evening.getChildAt(i).setEnabled(remindersToggle.isChecked());
            }
            LocalyticsHelper.setProfileAttribute("time_of_day_preference", "afternoon");
        }
        else if (view.getId() == evening.getId()) {
            morning.setSelected(false);
            for (int i = 0; i < morning.getChildCount(); i++) {
                morning.getChildAt(i).setSelected(false);
                morning.getChildAt(i).setEnabled(remindersToggle.isChecked());
            }
            afternoon.setSelected(false);
            for (int i = 0; i < afternoon.getChildCount(); i++) {
                afternoon.getChildAt(i).setSelected(false);
                afternoon.getChildAt(i).setEnabled(remindersToggle.isChecked());
            }
            evening.setSelected(true);
            for (int i = 0; i < evening.getChildCount(); i++) {
                evening.getChildAt(i).setSelected(true);
                evening.getChildAt(i).setEnabled(remindersToggle.isChecked());
            }
            LocalyticsHelper.setProfileAttribute("time_of_day_preference", "evening");
        }
    }

    /**
     * Parses the JSON carried by the exception as a StatusResponse with a String payload. Code
     * 5002 applies the default reminders, and other codes do nothing. A failure to read or parse,
     * including a null parse result that faults on responseCode, lands in the catch and only
     * prints the HTTP error.
     */
    private void handleHttpError(HttpException error) {
        try {
            StatusResponse<String> errorResponse = new Gson().fromJson(
                    error.response().errorBody().string(),
                    new TypeToken<StatusResponse<String>>(){}.getType());

            switch (errorResponse.responseCode) {
                case 5002:
                    selectDefaultReminders();

                    break;
            }
        }
        catch (Exception ex) {
            error.printStackTrace();
        }
    }
}
