/*
 * Gson-mapped global statistics nested as stats.global, giving raw counts and preformatted strings
 * for causes, users and photos.
 */
package com.melredex.dap.services.response.model;

public class StatsResponse {

    public StatsDetailsResponse stats;

    public class StatsDetailsResponse {

        public StatsGlobalsResponse global;
    }

    public class StatsGlobalsResponse {

        public int totalCauses;

        public int totalUsers;

        public int totalPhotos;

        public String totalCausesFormated;

        public String totalUsersFormated;

        public String totalPhotosFormated;

    }
}
