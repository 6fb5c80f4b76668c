/*
 * Gson-mapped surge window with a region, a photo limit, start and end dates, and a per-user
 * count.
 */
package com.melredex.dap.services.response.model;

import java.util.Date;

public class SurgeResponse {

    public String region;

    public int photoLimit;

    public Date dateStart;

    public Date dateEnd;

    public int userSurgeDonationCount;

}
