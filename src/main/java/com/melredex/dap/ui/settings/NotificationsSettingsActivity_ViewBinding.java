/*
 * Wires the notification settings activity's views to its fields and handlers. The constructor
 * assigns both switches by type without adding listeners, since the activity attaches those
 * itself. It binds the seven day views to onDayClicked and the three time blocks to onTimeClicked,
 * each through a debouncing click listener. It keeps every clickable view in a private field so
 * unbind can remove their listeners after the activity's fields have been cleared. unbind may run
 * only once.
 */
package com.melredex.dap.ui.settings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melredex.dap.R;
import com.melredex.dap.ui.views.CustomTextView;

public class NotificationsSettingsActivity_ViewBinding implements Unbinder {
    private NotificationsSettingsActivity target;

    /**
     * These views are kept so unbind can still reach them once the activity's fields are nulled.
     * The switches have no entry because no listener is set on them here.
     */
    private View daySundayView;
    private View dayMondayView;
    private View dayTuesdayView;
    private View dayWednesdayView;
    private View dayThursdayView;
    private View dayFridayView;
    private View daySaturdayView;
    private View timeMorningView;
    private View timeAfternoonView;
    private View timeEveningView;

    public NotificationsSettingsActivity_ViewBinding(final NotificationsSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has the
        // wrong type, so an absent switch fails during binding rather than later.
        target.remindersToggle = Utils.findRequiredViewAsType(source, R.id.reminders_toggle, "field 'remindersToggle'", SwitchCompat.class);
        target.updatesToggle = Utils.findRequiredViewAsType(source, R.id.updates_toggle, "field 'updatesToggle'", SwitchCompat.class);
        // The description string is used only in the exception text if day_1 is missing. day_1
        // binds to day_sunday, and day_2 through day_7 continue to Saturday, matching
        // onDayClicked.
        view = Utils.findRequiredView(source, R.id.day_1, "field 'day_sunday' and method 'onDayClicked'");
        target.day_sunday = Utils.castView(view, R.id.day_1, "field 'day_sunday'", CustomTextView.class);
        daySundayView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so
        // a quick double tap toggles a day once instead of twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDayClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_2, "field 'day_monday' and method 'onDayClicked'");
        target.day_monday = Utils.castView(view, R.id.day_2, "field 'day_monday'", CustomTextView.class);
        dayMondayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDayClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_3, "field 'day_tuesday' and method 'onDayClicked'");
        target.day_tuesday = Utils.castView(view, R.id.day_3, "field 'day_tuesday'", CustomTextView.class);
        dayTuesdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDayClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_4, "field 'day_wednesday' and method 'onDayClicked'");
        target.day_wednesday = Utils.castView(view, R.id.day_4, "field 'day_wednesday'", CustomTextView.class);
        dayWednesdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDayClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_5, "field 'day_thursday' and method 'onDayClicked'");
        target.day_thursday = Utils.castView(view, R.id.day_5, "field 'day_thursday'", CustomTextView.class);
        dayThursdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDayClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_6, "field 'day_friday' and method 'onDayClicked'");
        target.day_friday = Utils.castView(view, R.id.day_6, "field 'day_friday'", CustomTextView.class);
        dayFridayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDayClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_7, "field 'day_saturday' and method 'onDayClicked'");
        target.day_saturday = Utils.castView(view, R.id.day_7, "field 'day_saturday'", CustomTextView.class);
        daySaturdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDayClicked(v);
            }
        });
        // All three time blocks share onTimeClicked, which tells them apart by the clicked view's
        // id.
        view = Utils.findRequiredView(source, R.id.time_morning, "field 'timeMorning' and method 'onTimeClicked'");
        target.timeMorning = Utils.castView(view, R.id.time_morning, "field 'timeMorning'", LinearLayout.class);
        timeMorningView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTimeClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.time_afternoon, "field 'timeAfternoon' and method 'onTimeClicked'");
        target.timeAfternoon = Utils.castView(view, R.id.time_afternoon, "field 'timeAfternoon'", LinearLayout.class);
        timeAfternoonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTimeClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.time_evening, "field 'timeEvening' and method 'onTimeClicked'");
        target.timeEvening = Utils.castView(view, R.id.time_evening, "field 'timeEvening'", LinearLayout.class);
        timeEveningView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTimeClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        NotificationsSettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target first makes any second unbind call throw at the check above.
        this.target = null;

        // Clearing the fields releases the activity's references to the views.
        target.remindersToggle = null;
        target.updatesToggle = null;
        target.day_sunday = null;
        target.day_monday = null;
        target.day_tuesday = null;
        target.day_wednesday = null;
        target.day_thursday = null;
        target.day_friday = null;
        target.day_saturday = null;
        target.timeMorning = null;
        target.timeAfternoon = null;
        target.timeEvening = null;

        // Listeners are removed through the saved views because the matching activity fields were
        // nulled just above.
        daySundayView.setOnClickListener(null);
        daySundayView = null;
        dayMondayView.setOnClickListener(null);
        dayMondayView = null;
        dayTuesdayView.setOnClickListener(null);
        dayTuesdayView = null;
        dayWednesdayView.setOnClickListener(null);
        dayWednesdayView = null;
        dayThursdayView.setOnClickListener(null);
        dayThursdayView = null;
        dayFridayView.setOnClickListener(null);
        dayFridayView = null;
        daySaturdayView.setOnClickListener(null);
        daySaturdayView = null;
        timeMorningView.setOnClickListener(null);
        timeMorningView = null;
        timeAfternoonView.setOnClickListener(null);
        timeAfternoonView = null;
        timeEveningView.setOnClickListener(null);
        timeEveningView = null;
    }
}
