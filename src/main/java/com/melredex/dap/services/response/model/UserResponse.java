/*
 * Gson-mapped user profile combining identity, donation totals, streak, weekly progress,
 * achievements, friends and social share settings. Nested static classes model the streak,
 * per-cause impact and social credentials. friends reuses UserResponse itself, so the structure
 * can nest recursively. Annotated fields rename JSON keys such as "country_code", "activeSurge"
 * and "userStreak", and the rest rely on matching names.
 */
package com.melredex.dap.services.response.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class UserResponse {

    public int id;

    public String email;

    public String username;

    public String avatar;

    @SerializedName("country_code")
    public String countryCode;

    public String region;

    public int totalPhotos;

    public int amountCausesDonated;

    public List<CauseResponse> causesDonated;

    @SerializedName("activeSurge")
    public SurgeResponse surge;

    public List<ImpactResponse> impact;

    @SerializedName("userStreak")
    public Streak streak;

    public List<AchievementResponse> achievements;

    public List<UserResponse> friends;

    public Date created;

    public int donatedToday;

    public Date lastDonation;

    public int weeklyGoal;

    public int nextDailyStreakMilestone;

    /**
     * These are Integer lists, so elements can be null, and unboxing one without a check throws.
     */
    public List<Integer> donationDaysInCurrentWeek;

    public SocialCredentials socialCredentials;

    public List<Integer> sharesInCurrentWeek;

    public int photosSharedLastMonth;

    public static class Streak {

        /**
         * amount and active are strings while bestAmount is an int, so the JSON type of each value
         * must match or parsing fails.
         */
        @SerializedName("amount")
        public String amount;

        @SerializedName("bestAmount")
        public int bestAmount;

        @SerializedName("active")
        public String active;
    }

    public static class ImpactResponse {

        public int causeId;

        public String name;

        public String market;

        @SerializedName("categoryAPPIcon")
        public String categoryAppIconUrl;

        @SerializedName("iconCauseOwner")
        public String causeOwnerIconUrl;

        public float goalMultiplier;

        public int totalPhotos;

        public String progression;

        public int totalHelped;

    }

    public static class SocialCredentials {

        public FacebookCredential facebook;

        public TwitterCredential twitter;

    }

    public static class FacebookCredential {

        public int facebookShare;

    }

    public static class TwitterCredential {

        public int twitterShare;

    }
}
