/*
 * Gson-mapped picture record: remote image paths, size, caption, moderation fields, share and like
 * counts, and the uploading user.
 */
package com.melredex.dap.services.response.model;

public class PictureResponse {

    public int id;

    public String remotePath;

    public String remoteThumbPath;

    public String remoteLargePath;

    public double imgHeight;

    public double imgWidth;

    public String caption;

    public int causeId;

    public String status;

    /**
     * approved is an int rather than a boolean, so a JSON true or false here would fail to parse.
     */
    public int approved;

    public DateZoneResponse created;

    public DateZoneResponse modified;

    public int totalShares;

    public String shareUrl;

    public int likeCount;

    public UserResponse user;

    public int totalFlags;

    public int tweetCount;

    public String photoShare;

    public String photoUrl;

    public int featured;

}
