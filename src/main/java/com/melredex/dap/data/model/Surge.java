/*
 * Holds a cause's surge window and photo cap, copied one to one from a SurgeResponse. It is
 * Serializable so it can travel inside a Cause parcel through Java serialization.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.services.response.model.SurgeResponse;

import java.io.Serializable;
import java.util.Date;

public class Surge implements Serializable {
    public String region;
    public int photoLimit;
    public Date dateStart;
    public Date dateEnd;
    public int userSurgeDonationCount;

    /**
     * Every field is copied as is, with no null handling.
     */
    public Surge(SurgeResponse surgeResponse) {
        this.region = surgeResponse.region;
        this.photoLimit = surgeResponse.photoLimit;
        this.dateStart = surgeResponse.dateStart;
        this.dateEnd = surgeResponse.dateEnd;
        this.userSurgeDonationCount = surgeResponse.userSurgeDonationCount;
    }

}
