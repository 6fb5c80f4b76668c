/*
 * Holds one user as the app uses it: the logged-in profile, a friend, or a picture's author. It is
 * built from a server UserResponse, and it is also stored as Gson JSON in AppPreferences and put in
 * Bundles, so it keeps a no-arg constructor and stays Serializable. The response constructor
 * copies the plain fields, wraps achievements and impacts in model objects, flattens the streak
 * and the social credentials, and maps the country code to a Region.
 */
package com.melredex.dap.data.model;

import com.melredex.dap.services.response.model.AchievementResponse;
import com.melredex.dap.services.response.model.UserResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class User implements Serializable {
    public int id;
    public String username;
    public String email;
    public String avatar;
    /**
     * Null when the country code matches no Region.
     */
    public Region region;
    public Date created;
    /**
     * Null when the user has never donated.
     */
    public Date lastDonationDate;
    public int totalPhotos;
    public int amountCausesDonated;
    public int photosSharedLastMonth;
    /**
     * Never null after the response constructor, and empty when the response had none.
     */
    public List<Achievement> achievements;
    /**
     * Never null after the response constructor, and empty when the response had none.
     */
    public List<Impact> impacts;
    public boolean streakActive;
    public int streakAmount;
    public int streakBestAmount;
    public int nextDailyStreakMilestone;
    public int weeklyGoal;
    /**
     * Day numbers as Calendar.DAY_OF_WEEK, 1 = Sunday. Never null after the response constructor.
     */
    public List<Integer> donationDaysInCurrentWeek;
    /**
     * Day numbers as Calendar.DAY_OF_WEEK, 1 = Sunday. Never null after the response constructor.
     */
    public List<Integer> shareDaysInCurrentWeek;
    public boolean facebookShareEnable;
    public boolean twitterShareEnable;
    public boolean isLinkedToTwitter;
    private boolean donatedToday;
    /**
     * The user's own view of the active surge in their region; null when there is none.
     */
    private Surge surge;

    /**
     * Used by Gson when the stored profile is read back.
     */
    public User() {
    }

    /**
     * Copies the response field by field. Null lists in the response give empty lists, and a
     * missing streak, surge or social credential leaves its values at their defaults.
     */
    public User(UserResponse userResponse) {
        this.id = userResponse.id;
        this.username = userResponse.username;
        this.email = userResponse.email;
        this.avatar = userResponse.avatar;
        this.region = Region.findLocaleByCountryCode(userResponse.countryCode);
        this.created = userResponse.created;
        this.lastDonationDate = userResponse.lastDonation;
        this.totalPhotos = userResponse.totalPhotos;
        this.amountCausesDonated = userResponse.amountCausesDonated;
        this.photosSharedLastMonth = userResponse.photosSharedLastMonth;
        this.nextDailyStreakMilestone = userResponse.nextDailyStreakMilestone;
        this.weeklyGoal = userResponse.weeklyGoal;
        this.donatedToday = userResponse.donatedToday != 0;

        if (null != userResponse.streak) {
            // The server sends amount and active as strings; active may be "1" or "true".
            this.streakAmount = Integer.parseInt(userResponse.streak.amount);
            this.streakBestAmount = userResponse.streak.bestAmount;
            this.streakActive = "1".equals(userResponse.streak.active) || "true".equals(userResponse.streak.active);
        }

        if (null != userResponse.surge) {
            this.surge = new Surge(userResponse.surge);
        }

        // A credential is present only while the account is linked to that network.
        if (null != userResponse.socialCredentials) {
            if (null != userResponse.socialCredentials.facebook) {
                this.facebookShareEnable = userResponse.socialCredentials.facebook.facebookShare == 1;
            }
            if (null != userResponse.socialCredentials.twitter) {
                this.twitterShareEnable = userResponse.socialCredentials.twitter.twitterShare == 1;
                this.isLinkedToTwitter = true;
            }
        }

        // The lists are created before the null check, so callers can iterate them without
        // guarding against null.
        this.achievements = new ArrayList<>();
        if (null != userResponse.achievements) {
            for (AchievementResponse achievementResponse : userResponse.achievements) {
                this.achievements.add(new Achievement(achievementResponse));
            }
        }

        this.impacts = new ArrayList<>();
        if (null != userResponse.impact) {
            for (UserResponse.ImpactResponse impactResponse : userResponse.impact) {
                this.impacts.add(new Impact(impactResponse));
            }
        }

        this.donationDaysInCurrentWeek = new ArrayList<>();
        if (null != userResponse.donationDaysInCurrentWeek) {
            this.donationDaysInCurrentWeek.addAll(userResponse.donationDaysInCurrentWeek);
        }

        this.shareDaysInCurrentWeek = new ArrayList<>();
        if (null != userResponse.sharesInCurrentWeek) {
            this.shareDaysInCurrentWeek.addAll(userResponse.sharesInCurrentWeek);
        }
    }

    public boolean hasDonatedToday() {
        return this.donatedToday;
    }

    /**
     * Photos the user may still donate during the given surge: its photo limit minus the surge
     * donations counted on the user's own surge, or minus none when the user has no surge.
     */
    public int remainingSurgePhotos(Surge surge) {
        int donated = this.surge != null ? this.surge.userSurgeDonationCount : 0;
        return surge.photoLimit - donated;
    }

}
