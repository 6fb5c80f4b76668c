/*
 * Gson-mapped description of a cause: identity, texts, images, goal progress, an optional active
 * surge, partners and sample pictures. Unannotated fields rely on the JSON key matching the field
 * name under Gson's default naming, while the six image fields take keys without the Url suffix.
 * Nested objects and lists reuse SurgeResponse, PartnerResponse and PictureResponse. Any key
 * absent from the JSON leaves its field at the Java default, which is null for references and 0
 * for numbers.
 */
package com.melredex.dap.services.response.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class CauseResponse {

    public int id;

    public String slug;

    public String name;

    public int importance;

    public int status;

    public String photoStatement;

    public String websiteUrl;

    public String shortDescription;

    public String longDescription;

    public String mechanismDescription;

    public String mechanismDescriptionLong;

    public String mechanismDescriptionLongCompleted;

    public String mechanismDescriptionLongRetired;

    public String mechanismDescriptionSmall;

    /**
     * Parsed with whatever date format the Gson instance uses; a value in another format makes
     * parsing fail.
     */
    public Date endDate;

    public int daysLeft;

    public String category;

    @SerializedName("bannerImage")
    public String bannerImageUrl;

    @SerializedName("bannerImageLeft")
    public String bannerImageLeftUrl;

    @SerializedName("bannerImageBottom")
    public String bannerImageBottomUrl;

    @SerializedName("ownerImage")
    public String ownerImageUrl;

    @SerializedName("iconCauseOwner")
    public String iconCauseOwnerUrl;

    @SerializedName("image")
    public String imageUrl;

    public String objectSingular;

    public String objectPlural;

    public String verbPastForm;

    public String verbPastFormPlural;

    public String brands;

    public String nameWithArticle;

    /**
     * Kept as a float so a fractional percentage survives, whereas the int fields reject a
     * fractional JSON number when parsed.
     */
    public float goalCompletedPercent;

    public int totalCausePhotos;

    public int totalCauseUsers;

    /**
     * Null when the key is absent or null, so callers must check it before use.
     */
    public SurgeResponse activeSurge;

    public String progressAction;

    public String facebookAction;

    public String impact;

    public int totalHelped;

    public int totalPhotos;

    public float goalMultiplier;

    public String tags;

    public String causeOwnerAboutTitle;

    public String causeOwner;

    public String causeStatement;

    public String causeStatementProgress;

    public String categoryIcon;

    /**
     * Both lists stay null rather than empty when their keys are missing.
     */
    public List<PartnerResponse> partners;

    public String globalCitizenProgramCode;

    public List<PictureResponse> pictures;

    public String shareImageUrl;

    public int totalGoalObjects;

    public int totalGoalPictures;

    public int currentGoal;

    public int currentGoalObjects;

    public int currentGoalPictures;

    public String goalHeadline;

    public String goalHeadlinePlural;

}
