/*
 * Holds a user's impact in one category, copied from an ImpactResponse, and exposes it through
 * Reward so it can be shown and shared like other rewards. The shareable getters return the same
 * values as the plain ones.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.services.response.model.UserResponse;

import java.io.Serializable;

public class Impact implements Reward, Serializable {
    public String name;
    public String categoryAppIconUrl;
    public String progression;
    public int totalPhotos;
    public float goalMultiplier;
    public int totalHelped;

    public Impact(UserResponse.ImpactResponse impactResponse) {
        this.name = impactResponse.name;
        this.categoryAppIconUrl = impactResponse.categoryAppIconUrl;
        this.progression = impactResponse.progression;
        this.totalPhotos = impactResponse.totalPhotos;
        this.goalMultiplier = impactResponse.goalMultiplier;
        this.totalHelped = impactResponse.totalHelped;
    }

    @Override
    public String getImageUrl() {
        return categoryAppIconUrl;
    }

    /**
     * Fills the progression template with plain String.valueOf numbers and no locale grouping, so
     * 1200 stays "1200". A null template gives an empty string.
     */
    @Override
    public String getMessage() {
        return progression != null ? progression.replace("%totalPhotos%", String.valueOf(totalPhotos))
                                                 .replace("%totalHelped%", String.valueOf(totalHelped)) : "";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShareableImageUrl() {
        return getImageUrl();
    }

    @Override
    public String getShareableMessage() {
        return getMessage();
    }

    @Override
    public String getTitle() {
        return name;
    }
}
