/*
 * Gson-mapped achievement entry holding text fields, two image URLs and a creation time.
 */
package com.melredex.dap.services.response.model;

import com.google.gson.annotations.SerializedName;

public class AchievementResponse {

    @SerializedName("image")
    public String imageUrl;

    @SerializedName("animatedImage")
    public String animatedImageUrl;

    public String title;

    public String content;

    public String shareableContent;

    public String action;

    public String type;

    /**
     * "dateCreated" arrives as a nested date-with-timezone object, not as a flat date.
     */
    @SerializedName("dateCreated")
    public DateZoneResponse created;
}
