/*
 * Lists the supported regions, each tying a Locale to whether the cookie-policy and do-not-sell
 * links are shown, a description string resource and the legal texts to display.
 * findLocaleByCountryCode maps a stored locale string back to its region. toString yields that
 * same string, so the two round-trip.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.R;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public enum Region implements Serializable {
    enUS(new Locale("en", "US"),
         false,
         true,
         R.string.region_en_US,
         new LegalRequirement(R.string.legal_en_US_1, false)),
    enGB(new Locale("en", "GB"),
         true,
         false,
         R.string.region_en_GB,
         new LegalRequirement(R.string.legal_en_GB_1, false),
         new LegalRequirement(R.string.legal_en_GB_2, false),
         new LegalRequirement(R.string.legal_en_GB_3, true)),
    enCA(new Locale("en", "CA"),
         false,
         false,
         R.string.region_en_CA,
         new LegalRequirement(R.string.legal_en_CA_1, false),
         new LegalRequirement(R.string.legal_en_CA_2, true),
         new LegalRequirement(R.string.legal_en_CA_3, true)),
    frCA(new Locale("fr", "CA"),
         false,
         false,
         R.string.region_fr_CA,
         new LegalRequirement(R.string.legal_fr_CA_1, false),
         new LegalRequirement(R.string.legal_fr_CA_2, true),
         new LegalRequirement(R.string.legal_fr_CA_3, true)),
    jaJP(new Locale("ja", "JP"),
         true,
         false,
         R.string.region_ja_JP,
         new LegalRequirement(R.string.legal_ja_JP_1, true),
         new LegalRequirement(R.string.legal_ja_JP_2, true),
         new LegalRequirement(R.string.legal_ja_JP_3, true));

    Locale                     locale;
    boolean                    showCookiePolicy;
    boolean                    showDoNotSellMyPersonalInformation;
    int                        descriptionResource;
    List<LegalRequirement>     legalRequirements;

    /**
     * Legal requirements arrive as varargs and are wrapped with Arrays.asList, giving a fixed-size
     * list in the listed order. getLegalRequirements returns that same list.
     */
    Region(Locale locale, boolean showCookiePolicy, boolean showDoNotSellMyPersonalInformation,
                   int descriptionResource,
                   LegalRequirement... legalRequirements) {
        this.locale = locale;
        this.showCookiePolicy = showCookiePolicy;
        this.showDoNotSellMyPersonalInformation = showDoNotSellMyPersonalInformation;
        this.descriptionResource = descriptionResource;
        this.legalRequirements = Arrays.asList(legalRequirements);
    }

    /**
     * Matches against Locale.toString, which joins language and country with an underscore. So
     * "en_GB" finds enGB, while a bare "GB" or "en-GB" returns null.
     */
    public static Region findLocaleByCountryCode(String countryCode) {
        for (Region region : Region.values()) {
            String locale = region.getLocale().toString();

            if (locale.equals(countryCode)) {
                return region;
            }
        }

        return null;
    }

    public int getDescriptionResource() {
        return this.descriptionResource;
    }

    public List<LegalRequirement> getLegalRequirements() {
        return this.legalRequirements;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public boolean showCookiePolicy() {
        return this.showCookiePolicy;
    }

    public boolean showDoNotSellMyPersonalInformation() {
        return this.showDoNotSellMyPersonalInformation;
    }

    @Override
    public String toString() {
        return this.locale.toString();
    }

    /**
     * Pairs one legal HTML string resource with whether the user must explicitly accept it. For
     * example, enGB shows three texts and only the third needs acceptance.
     */
    public static class LegalRequirement {
        public boolean requiresAcceptance;
        public int     htmlResource;

        public LegalRequirement(int htmlResource,
                                boolean requiresAcceptance) {
            this.htmlResource = htmlResource;
            this.requiresAcceptance = requiresAcceptance;
        }

    }

}
