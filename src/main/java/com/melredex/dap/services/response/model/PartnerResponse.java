/*
 * Plain Gson-mapped partner record with a logo, descriptive texts, and site and social profile
 * URLs.
 */
package com.melredex.dap.services.response.model;

public class PartnerResponse {

    public int id;

    public String logoImg;

    public String description;

    public String story;

    public String name;

    public String siteUrl;

    public String facebookUrl;

    public String twitterUrl;

    public String instagramUrl;
}
