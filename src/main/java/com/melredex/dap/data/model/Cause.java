/*
 * Holds one cause as the app uses it. It is built either from a server CauseResponse or rebuilt
 * from a Parcel, and it turns its template strings and counters into display text. The response
 * constructor copies every field and wraps the active surge, partners and pictures in model
 * objects. writeToParcel and the Parcel constructor must keep the same field order so a Cause
 * survives being passed between Android components. Message getters fill placeholders with
 * locale-formatted numbers. isSurge and userCanDonate combine the surge window, a stored
 * preference and the user's donation state to decide whether a photo may be given.
 */
package com.melredex.dap.data.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.melredex.dap.R;
import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.services.response.model.CauseResponse;
import com.melredex.dap.services.response.model.PartnerResponse;
import com.melredex.dap.services.response.model.PictureResponse;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Cause implements Serializable, Parcelable, Comparable<Cause> {
    public int id;
    public String name;
    public String nameWithArticle;
    public String slug;
    public String websiteUrl;
    public String causeOwner;
    public String tags;
    public String imageUrl;
    public String bannerImageUrl;
    public String bannerImageBottomUrl;
    public String bannerImageLeftUrl;
    /**
     * Both getYear and compareTo need endDate to be non-null. In the parcel, a null endDate
     * travels as -1.
     */
    public Date endDate;
    /**
     * Server-supplied count. isExpiring compares it against a fixed threshold rather than
     * computing it from endDate.
     */
    public int daysLeft;
    public int importance;
    public int status;
    /**
     * Null when the response had no active surge. isSurge checks this before reading the surge's
     * dates.
     */
    public Surge surge;
    public String globalCitizenProgramCode;
    public String longDescription;
    public String shortDescription;
    public String mechanismDescription;
    public String mechanismDescriptionSmall;
    public String mechanismDescriptionLong;
    public String mechanismDescriptionLongCompleted;
    public String mechanismDescriptionLongRetired;
    public String facebookAction;
    public String causeStatement;
    public String causeOwnerAboutTitle;
    public String causeStatementProgress;
    public int totalCausePhotos;
    public int totalCauseUsers;
    public float goalCompletedPercent;
    public int currentGoal;
    public int currentGoalPictures;
    public float goalMultiplier;
    public int currentGoalObjects;
    public int totalGoalPictures;
    public int totalGoalObjects;
    public int totalPhotos;
    public int totalHelped;
    public String goalHeadline;
    public String goalHeadlinePlural;
    public String progressAction;
    public String verbPastForm;
    public String verbPastFormPlural;
    public String photoStatement;
    public String objectSingular;
    public String objectPlural;
    public String categoryIcon;
    public String category;
    public String brands;
    public String impact;
    /**
     * Never null after either constructor, and empty when the response had none. getPartner uses
     * only the first entry.
     */
    public List<Partner> partners;
    public String shareImageUrl;
    public String iconCauseOwnerUrl;
    /**
     * Never null after either constructor. It is filled from the response's pictures or from the
     * parcel.
     */
    public List<Picture> pictures;

    /**
     * Copies the response field by field. Null partners or pictures in the response give empty
     * lists, and a missing activeSurge leaves surge null.
     */
    public Cause(CauseResponse causeResponse) {
        this.id = causeResponse.id;
        this.name = causeResponse.name;
        this.nameWithArticle = causeResponse.nameWithArticle;
        this.slug = causeResponse.slug;
        this.websiteUrl = causeResponse.websiteUrl;
        this.causeOwner = causeResponse.causeOwner;
        this.tags = causeResponse.tags;
        this.imageUrl = causeResponse.imageUrl;
        this.bannerImageUrl = causeResponse.bannerImageUrl;
        this.bannerImageBottomUrl = causeResponse.bannerImageBottomUrl;
        this.bannerImageLeftUrl = causeResponse.bannerImageLeftUrl;
        this.endDate = causeResponse.endDate;
        this.daysLeft = causeResponse.daysLeft;
        this.importance = causeResponse.importance;
        this.status = causeResponse.status;
        this.globalCitizenProgramCode = causeResponse.globalCitizenProgramCode;
        this.longDescription = causeResponse.longDescription;
        this.shortDescription = causeResponse.shortDescription;
        this.mechanismDescription = causeResponse.mechanismDescription;
        this.mechanismDescriptionSmall = causeResponse.mechanismDescriptionSmall;
        this.mechanismDescriptionLong = causeResponse.mechanismDescriptionLong;
        this.mechanismDescriptionLongCompleted = causeResponse.mechanismDescriptionLongCompleted;
        this.mechanismDescriptionLongRetired = causeResponse.mechanismDescriptionLongRetired;
        this.facebookAction = causeResponse.facebookAction;
        this.causeStatement = causeResponse.causeStatement;
        this.causeOwnerAboutTitle = causeResponse.causeOwnerAboutTitle;
        this.causeStatementProgress = causeResponse.causeStatementProgress;
        this.totalCausePhotos = causeResponse.totalCausePhotos;
        this.totalCauseUsers = causeResponse.totalCauseUsers;
        this.goalCompletedPercent = causeResponse.goalCompletedPercent;
        this.currentGoal = causeResponse.currentGoal;
        this.currentGoalPictures = causeResponse.currentGoalPictures;
        this.goalMultiplier = causeResponse.goalMultiplier;
        this.currentGoalObjects = causeResponse.currentGoalObjects;
        this.totalGoalPictures = causeResponse.totalGoalPictures;
        this.totalGoalObjects = causeResponse.totalGoalObjects;
        this.totalPhotos = causeResponse.totalPhotos;
        this.totalHelped = causeResponse.totalHelped;
        this.goalHeadline = causeResponse.goalHeadline;
        this.goalHeadlinePlural = causeResponse.goalHeadlinePlural;
        this.progressAction = causeResponse.progressAction;
        this.verbPastForm = causeResponse.verbPastForm;
        this.verbPastFormPlural = causeResponse.verbPastFormPlural;
        this.photoStatement = causeResponse.photoStatement;
        this.objectSingular = causeResponse.objectSingular;
        this.objectPlural = causeResponse.objectPlural;
        this.categoryIcon = causeResponse.categoryIcon;
        this.category = causeResponse.category;
        this.brands = causeResponse.brands;
        this.impact = causeResponse.impact;
        this.shareImageUrl = causeResponse.shareImageUrl;
        this.iconCauseOwnerUrl = causeResponse.iconCauseOwnerUrl;

        if (null != causeResponse.activeSurge) {
            this.surge = new Surge(causeResponse.activeSurge);
        }

        // The lists are created before the null check, so callers can iterate them without
        // guarding against null.
        this.partners = new ArrayList<>();
        if (null != causeResponse.partners) {
            for (PartnerResponse partnerResponse : causeResponse.partners) {
                this.partners.add(new Partner(partnerResponse));
            }
        }

        this.pictures = new ArrayList<>();
        if (null != causeResponse.pictures) {
            for (PictureResponse pictureResponse : causeResponse.pictures) {
                this.pictures.add(new Picture(pictureResponse));
            }
        }
    }

    /**
     * Fills the impact template: %totalHelped% gets currentGoal and %totalPhotos% gets
     * currentGoalPictures, each grouped by the default locale. For example, with currentGoal 1200
     * and currentGoalPictures 300 in a US locale, "%totalHelped% helped by %totalPhotos%" becomes
     * "1,200 helped by 300". A null impact gives an empty string.
     */
    public String getImpactMessage() {
        if (this.impact != null) {
            return this.impact.replace("%totalHelped%", NumberFormat.getInstance().format(currentGoal))
                              .replace("%totalPhotos%", NumberFormat.getInstance().format(currentGoalPictures));
        }
        return "";
    }

    /**
     * Returns the first partner, or null when the list is null or empty.
     */
    public Partner getPartner() {
        return (partners != null && !partners.isEmpty()) ? partners.get(0) : null;
    }

    public List<Picture> getPictures() {
        return this.pictures;
    }

    /**
     * Builds the progress line in one of three ways. A non-empty progressAction template wins.
     * Otherwise the cause_headline string resource receives the current count, the total count, an
     * object word and a verb. The singular words are chosen only when currentGoalObjects is
     * exactly 1, so both 0 and 2 take the plural path.
     */
    public String getProgressMessage(Context context) {
        if (this.progressAction != null && !this.progressAction.isEmpty()) {
            // Placeholders are matched case-sensitively. Here the lower-case %totalphotos%
            // receives currentGoalObjects, while %totalHelped% receives totalGoalObjects.
            return this.progressAction.replace("%totalphotos%", NumberFormat.getInstance().format(this.currentGoalObjects))
                                      .replace("%totalHelped%", NumberFormat.getInstance().format(this.totalGoalObjects));
        } else if (this.currentGoalObjects == 1) {
            return context.getString(R.string.cause_headline,
                                               NumberFormat.getInstance().format(this.currentGoalObjects),
                                               NumberFormat.getInstance().format(this.totalGoalObjects),
                                               this.objectSingular != null ? this.objectSingular.toUpperCase().trim() : "",
                                               this.verbPastForm != null ? this.verbPastForm.toUpperCase().trim() : "");
        } else {
            // Each plural word falls back to its singular form and then to an empty string, and is
            // upper-cased and trimmed. For example, with 3 of 10 objects, a null objectPlural and
            // an objectSingular of " tree", the resource receives "3", "10" and "TREE".
            String objectPlural;
            if (null != this.objectPlural) {
                objectPlural = this.objectPlural.toUpperCase().trim();
            } else if (null != this.objectSingular) {
                objectPlural = this.objectSingular.toUpperCase().trim();
            } else {
                objectPlural = "";
            }

            String verbPastFormPlural;
            if (null != this.verbPastFormPlural) {
                verbPastFormPlural = this.verbPastFormPlural.toUpperCase().trim();
            } else if (null != this.verbPastForm) {
                verbPastFormPlural = this.verbPastForm.toUpperCase().trim();
            } else {
                verbPastFormPlural = "";
            }

            return context.getString(R.string.cause_headline,
                                               NumberFormat.getInstance().format(this.currentGoalObjects),
                                               NumberFormat.getInstance().format(this.totalGoalObjects),
                                               objectPlural,
                                               verbPastFormPlural);
        }
    }

    /**
     * Splits tags on single spaces, so two spaces in a row produce an empty entry, then drops
     * three fixed tags. List.remove(Object) deletes only the first match, so a tag that appears
     * twice in the string still appears once in the result. The returned list is a new ArrayList
     * that the caller may change.
     */
    public List<String> getSearchTags() {
        List<String> searchTags = new ArrayList<>();

        if (this.tags != null) {
            searchTags.addAll(Arrays.asList(this.tags.split(" ")));
        }

        searchTags.remove("#jnj");
        searchTags.remove("#donateaphoto");
        searchTags.remove("@donateaphoto");

        return searchTags;
    }

    /**
     * Works like getImpactMessage but uses the overall totals, totalHelped and totalPhotos,
     * instead of the current-goal counters. A null template gives an empty string.
     */
    public String getStatementProgressMessage() {
        if (this.causeStatementProgress != null) {
            return this.causeStatementProgress.replace("%totalHelped%", NumberFormat.getInstance().format(this.totalHelped))
                                              .replace("%totalPhotos%", NumberFormat.getInstance().format(this.totalPhotos));
        }
        return "";
    }

    /**
     * Reads the year of endDate using the default locale's calendar. endDate must be non-null,
     * because Calendar.setTime dereferences it.
     */
    public int getYear() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(endDate);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * @return if a cause is currently available to pick photos to.
     */
    public boolean isActive() {
        return (status == 1);
    }

    /**
     * @return if a cause soon will not be available.
     */
    public boolean isExpiring() {
        // True at five or fewer days, including zero and negative values; a daysLeft of 6 is not
        // expiring.
        return (daysLeft <= 5);
    }

    /**
     * A null code and an empty code both give false; any other code counts.
     */
    public boolean isGlobalCitizen() {
        return (globalCitizenProgramCode != null && !globalCitizenProgramCode.isEmpty());
    }

    public boolean isSurge() {
        // The window is inclusive at both ends and is checked against the device clock at call
        // time, so the result can change between calls. A surge missing either date never counts
        // as active.
        Date currentDate = new Date();

        return (surge != null
                        && surge.dateStart != null
                        && surge.dateEnd != null
                        && currentDate.compareTo(surge.dateEnd) <= 0
                        && currentDate.compareTo(surge.dateStart)
                        >= 0);
    }

    /**
     * The checks short-circuit in order: no user, the multiple-donations preference, or no
     * donation today each allow a donation outright. The surge branch runs only when the user has
     * already donated today. isSurge is evaluated first, so remainingSurgePhotos is never reached
     * with a null surge.
     */
    public boolean userCanDonate(User user) {
        return (user == null
                        || AppPreferences.isAllowMultipleDonations()
                        || !user.hasDonatedToday()
                        || (isSurge() && user.remainingSurgePhotos(surge) > 0));
    }

    /*
        Parcelable implementation:
     */
    @Override
    public int describeContents() {
        // Nothing written needs special content flags, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest,
                              int flags) {
        // Writes every field in a fixed order that the Parcel constructor reads back. Adding,
        // removing or reordering a field here without the same change there shifts every later
        // read.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameWithArticle);
        dest.writeString(this.slug);
        dest.writeString(this.websiteUrl);
        dest.writeString(this.causeOwner);
        dest.writeString(this.tags);
        dest.writeString(this.imageUrl);
        dest.writeString(this.bannerImageUrl);
        dest.writeString(this.bannerImageBottomUrl);
        dest.writeString(this.bannerImageLeftUrl);
        // The Date is written as epoch milliseconds, with -1 marking null, which matches the check
        // on read.
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeInt(this.daysLeft);
        dest.writeInt(this.importance);
        dest.writeInt(this.status);
        // Surge goes through Java serialization, so it must stay Serializable.
        dest.writeSerializable(this.surge);
        dest.writeString(this.globalCitizenProgramCode);
        dest.writeString(this.longDescription);
        dest.writeString(this.shortDescription);
        dest.writeString(this.mechanismDescription);
        dest.writeString(this.mechanismDescriptionSmall);
        dest.writeString(this.mechanismDescriptionLong);
        dest.writeString(this.mechanismDescriptionLongCompleted);
        dest.writeString(this.mechanismDescriptionLongRetired);
        dest.writeString(this.facebookAction);
        dest.writeString(this.causeStatement);
        dest.writeString(this.causeOwnerAboutTitle);
        dest.writeString(this.causeStatementProgress);
        dest.writeInt(this.totalCausePhotos);
        dest.writeInt(this.totalCauseUsers);
        dest.writeFloat(this.goalCompletedPercent);
        dest.writeInt(this.currentGoal);
        dest.writeInt(this.currentGoalPictures);
        dest.writeFloat(this.goalMultiplier);
        dest.writeInt(this.currentGoalObjects);
        dest.writeInt(this.totalGoalPictures);
        dest.writeInt(this.totalGoalObjects);
        dest.writeInt(this.totalPhotos);
        dest.writeInt(this.totalHelped);
        dest.writeString(this.goalHeadline);
        dest.writeString(this.goalHeadlinePlural);
        dest.writeString(this.progressAction);
        dest.writeString(this.verbPastForm);
        dest.writeString(this.verbPastFormPlural);
        dest.writeString(this.photoStatement);
        dest.writeString(this.objectSingular);
        dest.writeString(this.objectPlural);
        dest.writeString(this.categoryIcon);
        dest.writeString(this.category);
        dest.writeString(this.brands);
        dest.writeString(this.impact);
        // Partner and Picture are Serializable rather than Parcelable, so writeList stores each
        // element through Java serialization.
        dest.writeList(this.partners);
        dest.writeString(this.shareImageUrl);
        dest.writeString(this.iconCauseOwnerUrl);
        dest.writeList(this.pictures);
    }

    /*
        Comparable implementation:
     */
    @Override
    public int compareTo(Cause other) {
        // Compares other against this, which reverses the natural date order so that sorting puts
        // the latest endDate first. For example, causes ending in June and in March sort as June,
        // then March. Both endDates must be non-null.
        return other.endDate.compareTo(this.endDate);
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild Cause instances and arrays
     * from a parcel.
     */
    public static final Creator<Cause> CREATOR = new Creator<Cause>() {
        @Override
        public Cause createFromParcel(Parcel source) {
            return new Cause(source);
        }

        @Override
        public Cause[] newArray(int size) {
            return new Cause[size];
        }

    };

    /**
     * Mirrors writeToParcel field by field, in exactly the same order.
     */
    protected Cause(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.nameWithArticle = in.readString();
        this.slug = in.readString();
        this.websiteUrl = in.readString();
        this.causeOwner = in.readString();
        this.tags = in.readString();
        this.imageUrl = in.readString();
        this.bannerImageUrl = in.readString();
        this.bannerImageBottomUrl = in.readString();
        this.bannerImageLeftUrl = in.readString();
        // -1 is the null marker written by writeToParcel.
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.daysLeft = in.readInt();
        this.importance = in.readInt();
        this.status = in.readInt();
        this.surge = (Surge) in.readSerializable();
        this.globalCitizenProgramCode = in.readString();
        this.longDescription = in.readString();
        this.shortDescription = in.readString();
        this.mechanismDescription = in.readString();
        this.mechanismDescriptionSmall = in.readString();
        this.mechanismDescriptionLong = in.readString();
        this.mechanismDescriptionLongCompleted = in.readString();
        this.mechanismDescriptionLongRetired = in.readString();
        this.facebookAction = in.readString();
        this.causeStatement = in.readString();
        this.causeOwnerAboutTitle = in.readString();
        this.causeStatementProgress = in.readString();
        this.totalCausePhotos = in.readInt();
        this.totalCauseUsers = in.readInt();
        this.goalCompletedPercent = in.readFloat();
        this.currentGoal = in.readInt();
        this.currentGoalPictures = in.readInt();
        this.goalMultiplier = in.readFloat();
        this.currentGoalObjects = in.readInt();
        this.totalGoalPictures = in.readInt();
        this.totalGoalObjects = in.readInt();
        this.totalPhotos = in.readInt();
        this.totalHelped = in.readInt();
        this.goalHeadline = in.readString();
        this.goalHeadlinePlural = in.readString();
        this.progressAction = in.readString();
        this.verbPastForm = in.readString();
        this.verbPastFormPlural = in.readString();
        this.photoStatement = in.readString();
        this.objectSingular = in.readString();
        this.objectPlural = in.readString();
        this.categoryIcon = in.readString();
        this.category = in.readString();
        this.brands = in.readString();
        this.impact = in.readString();
        // readList appends into an existing list, so the list is created first. The class loader
        // lets the framework resolve the Partner elements.
        this.partners = new ArrayList<>();
        in.readList(this.partners, Partner.class.getClassLoader());
        this.shareImageUrl = in.readString();
        this.iconCauseOwnerUrl = in.readString();
        // As with partners, the list must exist before readList fills it with Picture elements.
        this.pictures = new ArrayList<>();
        in.readList(this.pictures, Picture.class.getClassLoader());
    }

}
