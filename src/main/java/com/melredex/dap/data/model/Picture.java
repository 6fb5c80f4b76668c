/*
 * Represents one donated photo, built from a PictureResponse whose string status is turned into
 * approved, flagged and hidden flags. Identity is the numeric id, which both equals and hashCode
 * use, and compareTo sorts the newest created date first.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.services.response.model.PictureResponse;

import java.io.Serializable;
import java.util.Date;

public class Picture implements Serializable, Comparable<Picture> {
    public static String STATUS_ACTIVE = "1";
    public static String STATUS_HIDDEN = "2";
    public static String STATUS_FLAGGED_BY_USER = "3";
    public static String STATUS_FLAGGED_BY_ADMIN = "4";
    public static String STATUS_APPROVED_BY_ADMIN = "5";
    public int id;
    public int causeId;
    public User user;
    public boolean featured;
    public boolean approved;
    public boolean isFlagged;
    public boolean isHidden;
    public String caption;
    public String photoUrl;
    public String remotePath;
    public String remoteThumbPath;
    public String remoteLargePath;
    public String shareUrl;
    public double width;
    public double height;
    public int totalFlags;
    public int likeCount;
    public int tweetCount;
    public int totalShares;
    public Date created;

    /**
     * pictureResponse.created must be non-null, since its date is read directly. The user is
     * always wrapped in a new User.
     */
    public Picture(PictureResponse pictureResponse) {
        this.id = pictureResponse.id;
        this.causeId = pictureResponse.causeId;
        this.user = new User(pictureResponse.user);
        this.featured = pictureResponse.featured == 1;
        // A picture counts as approved if its approved field is 1 or its status is STATUS_ACTIVE.
        // STATUS_APPROVED_BY_ADMIN alone does not set this flag.
        this.approved = pictureResponse.approved == 1 || STATUS_ACTIVE.equals(pictureResponse.status);
        // A flag from either a user or an admin sets isFlagged.
        this.isFlagged = STATUS_FLAGGED_BY_ADMIN.equals(pictureResponse.status) ||
                                   STATUS_FLAGGED_BY_USER.equals(pictureResponse.status);
        this.isHidden = STATUS_HIDDEN.equals(pictureResponse.status);
        this.caption = pictureResponse.caption;
        this.photoUrl = pictureResponse.photoUrl;
        this.remotePath = pictureResponse.remotePath;
        this.remoteThumbPath = pictureResponse.remoteThumbPath;
        this.remoteLargePath = pictureResponse.remoteLargePath;
        this.shareUrl = pictureResponse.shareUrl;
        this.width = pictureResponse.imgWidth;
        this.height = pictureResponse.imgHeight;
        this.totalFlags = pictureResponse.totalFlags;
        this.likeCount = pictureResponse.likeCount;
        this.tweetCount = pictureResponse.tweetCount;
        this.totalShares = pictureResponse.totalShares;
        this.created = pictureResponse.created.date;
    }

    /**
     * Two pictures are equal when their ids match, whatever their other fields hold, which keeps
     * equals consistent with hashCode returning the id.
     */
    @Override
    public boolean equals(Object object) {
        boolean equals = false;

        if (object == null) {
            equals = false;
        } else if (object == this) {
            equals = true;
        } else if (object instanceof Picture) {
            Picture picture = (Picture) object;

            if (picture.id == this.id) {
                equals = true;
            }
        }

        return equals;
    }

    /**
     * Prefers photoUrl and falls back to shareUrl only when photoUrl is null; an empty photoUrl is
     * still returned.
     */
    public String getShareUrl() {
        return this.photoUrl == null ? this.shareUrl : this.photoUrl;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    /*
        Comparable implementation:
     */
    @Override
    public int compareTo(Picture picture) {
        // The comparison is reversed so that newer created dates sort first. Both dates must be
        // non-null.
        return picture.created.compareTo(this.created);
    }
}
