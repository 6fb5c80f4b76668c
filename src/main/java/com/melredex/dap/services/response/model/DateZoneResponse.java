/*
 * Gson-mapped date paired with a numeric timezone type and a timezone name, used nested inside
 * other responses.
 */
package com.melredex.dap.services.response.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DateZoneResponse {

    public Date date;

    @SerializedName("timezone_type")
    public int timezoneType;

    public String timezone;
}
