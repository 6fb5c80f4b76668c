/*
 * Holds the user's reminder settings, copied from the attributes of a UserRemindersResponse. The
 * days run from Sunday at index 0 to Saturday at index 6, matching the day_1..day_7 views.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.services.response.model.UserRemindersResponse;

public class UserRemindersSettings {
    public boolean enabled;
    public boolean[] days;
    /**
     * "morning", "afternoon" or "evening" as the server sends it; never null, an absent value
     * gives an empty string.
     */
    public String timeOfDay;
    public boolean updatesEnabled;

    public UserRemindersSettings(UserRemindersResponse userRemindersResponse) {
        UserRemindersResponse.UserRemindersResponseAttributes attributes = userRemindersResponse.attributes;

        this.enabled = attributes.reminders_enable;
        this.days = new boolean[] {
                attributes.sunday_reminder,
                attributes.monday_reminder,
                attributes.tuesday_reminder,
                attributes.wednesday_reminder,
                attributes.thursday_reminder,
                attributes.friday_reminder,
                attributes.saturday_reminder
        };
        this.timeOfDay = attributes.time_of_day_preference != null ? attributes.time_of_day_preference : "";
        this.updatesEnabled = attributes.news_enable;
    }

}
