/*
 * Carries app-wide totals of photos, users and causes, copied from a StatsGlobalsResponse both as
 * raw counts and as the server's preformatted strings. Display code can therefore use the strings
 * without formatting the numbers itself.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.services.response.model.StatsResponse;

import java.io.Serializable;

public class StatsGlobal implements Serializable {
    public int totalPhotos;
    public int totalUsers;
    public int totalCauses;
    public String totalPhotosFormated;
    public String totalUsersFormated;
    public String totalCausesFormated;

    public StatsGlobal(StatsResponse.StatsGlobalsResponse statsGlobalResponse) {
        this.totalPhotos = statsGlobalResponse.totalPhotos;
        this.totalUsers = statsGlobalResponse.totalUsers;
        this.totalCauses = statsGlobalResponse.totalCauses;
        this.totalPhotosFormated = statsGlobalResponse.totalPhotosFormated;
        this.totalUsersFormated = statsGlobalResponse.totalUsersFormated;
        this.totalCausesFormated = statsGlobalResponse.totalCausesFormated;
    }
}
