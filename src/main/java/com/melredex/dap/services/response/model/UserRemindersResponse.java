/*
 * Reminder settings record: an id plus a nested attributes object with flags for each weekday and
 * each time of day.
 */
package com.melredex.dap.services.response.model;

public class UserRemindersResponse {

    /**
     * Field names are snake_case so they can match snake_case JSON keys without annotations under
     * Gson's default naming.
     */
    public class UserRemindersResponseAttributes {

        public boolean reminders_enable;

        public boolean news_enable;

        public boolean monday_reminder;

        public boolean tuesday_reminder;

        public boolean wednesday_reminder;

        public boolean thursday_reminder;

        public boolean friday_reminder;

        public boolean saturday_reminder;

        public boolean sunday_reminder;

        public String time_of_day_preference;

        public boolean morning;

        public boolean afternoon;

        public boolean evening;

    }

    public int id;

    public UserRemindersResponseAttributes attributes;

}
