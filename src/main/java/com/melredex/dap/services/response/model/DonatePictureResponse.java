/*
 * Result of a donated picture: ids, share counts and an achievement, which is null when the JSON
 * sends none.
 */
package com.melredex.dap.services.response.model;

public class DonatePictureResponse {

    public int pictureId;

    public String pictureResource;

    public String userTotalDonations;

    public int twitterShare;

    public int facebookShare;

    public AchievementResponse achievement;

    public int causeId;
}
