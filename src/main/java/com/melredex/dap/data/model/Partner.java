/*
 * Keeps a partner's identity, story, logo and social links, copied one to one from a
 * PartnerResponse. It is Serializable so it can travel inside a Cause parcel through Java
 * serialization.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.services.response.model.PartnerResponse;

import java.io.Serializable;

public class Partner implements Serializable {
    public int id;
    public String name;
    public String story;
    public String description;
    public String logoImg;
    public String siteUrl;
    public String facebookUrl;
    public String twitterUrl;
    public String instagramUrl;

    /**
     * Every field is copied as is, with no null handling.
     */
    public Partner(PartnerResponse partnerResponse) {
        this.id = partnerResponse.id;
        this.name = partnerResponse.name;
        this.story = partnerResponse.story;
        this.description = partnerResponse.description;
        this.logoImg = partnerResponse.logoImg;
        this.siteUrl = partnerResponse.siteUrl;
        this.facebookUrl = partnerResponse.facebookUrl;
        this.twitterUrl = partnerResponse.twitterUrl;
        this.instagramUrl = partnerResponse.instagramUrl;
    }

}
