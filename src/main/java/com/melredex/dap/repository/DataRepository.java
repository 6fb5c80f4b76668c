/*
 * Process-wide cache in front of the user, cause, picture and stats APIs, handing back RxJava
 * Singles and Completables. Each cached value is filled by a doOnSuccess side effect when its API
 * call succeeds, and getters that take a cache flag return the held value without a request when
 * the flag is set and a value is present. The user falls back to the profile saved in
 * AppPreferences, and setUser writes it back there and pushes its region into RegionManager.
 * Region-dependent calls read RegionManager when the Single is built, not when it is subscribed.
 */
package com.melredex.dap.repository;

import android.graphics.Bitmap;
import android.util.Pair;

import com.melredex.dap.data.model.Achievement;
import com.melredex.dap.data.model.Cause;
import com.melredex.dap.data.model.Picture;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.data.model.Reward;
import com.melredex.dap.data.model.StatsGlobal;
import com.melredex.dap.data.model.StickyHashtag;
import com.melredex.dap.data.model.Surge;
import com.melredex.dap.data.model.User;
import com.melredex.dap.data.model.UserRemindersSettings;
import com.melredex.dap.api.UserRepository;
import com.melredex.dap.api.CauseApi;
import com.melredex.dap.api.PictureApi;
import com.melredex.dap.api.UserAuthRepository;
import com.melredex.dap.api.StatsRepository;
import com.melredex.dap.util.BitmapUtils;
import com.melredex.dap.util.RegionManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class DataRepository
{
    private static DataRepository instance;

    private User user;
    private List<Cause> causes;
    private List<Picture> pictures;
    private StatsGlobal statsGlobal;
    private UserRemindersSettings reminderSettings;

    private final UserRepository userApi = new UserRepository();
    private final CauseApi causeApi = new CauseApi();
    private final PictureApi pictureApi = new PictureApi();
    private final StatsRepository statsApi = new StatsRepository();

    public static DataRepository getInstance()
    {
        if(instance == null)
        {
            instance = new DataRepository();
        }

        return instance;
    }

    private DataRepository()
    {
    }

    /**
     * Drops every in-memory cache but not the profile in AppPreferences, so the next getUser
     * reloads the user from there.
     */
    public void clearCache()
    {
        causes = null;
        user = null;
        pictures = null;
        reminderSettings = null;
        statsGlobal = null;
    }

    public void clearPictures()
    {
        pictures = null;
    }

    // region Causes API calls

    public Single<List<Cause>> getEndedCauses()
    {
        // The region string is taken now, at build time, so a region change before subscription is
        // not seen.
        Region region = RegionManager.getInstance().getRegion();

        return causeApi.fetchEndedCauses(region.toString());
    }

    public Single<UserRemindersSettings> getReminderSettings(boolean cache)
    {
        // With cache false the settings are always refetched; with cache true they are fetched
        // only while none are held.
        if(reminderSettings != null && cache)
        {
            return Single.just(reminderSettings);
        }

        return userApi
            .fetchReminderSettings(getInstance().getUser())
            .doOnSuccess(settings -> {
                if(settings != null)
                {
                    reminderSettings = settings;
                }
                else
                {
                    reminderSettings = null;
                 }
            });
    }

    public Single<List<String>> getSearchTags()
    {
        // Uses the cached causes if present, flattens each cause's tag list into one stream and
        // collects every tag into one list, keeping duplicates.
        return fetchCauses(true)
            .toObservable()
            .flatMapIterable(CauseListIdentity.instance)
            .map(Cause::getSearchTags)
            .flatMapIterable(SearchTagListIdentity.instance)
            .hide()
            .toList();
    }

    public Surge getSurge()
    {
        // Only the cached causes are searched, so this is null until fetchCauses has succeeded;
        // the first surge cause in list order wins.
        if(causes == null)
        {
            return null;
        }

        for(Cause cause : causes)
        {
            if(cause.isSurge())
            {
                return cause.surge;
            }
        }

        return null;
    }

    public User getUser()
    {
        // While no profile is stored, each call reads AppPreferences again and returns null.
        if(user == null)
        {
            user = AppPreferences.getUserProfile();
        }

        return user;
    }

    public User getCurrentUser()
    {
        return getUser();
    }

    public List<Reward> getGeneralRewards()
    {
        List<Reward> generalRewards = new ArrayList<>();
        // Returns an empty list, not null, when no user is known.
        User user = getUser();

        if(user == null)
        {
            return generalRewards;
        }

        for(Achievement achievement : user.achievements)
        {
            if(!achievement.isCauseAction)
            {
                generalRewards.add(achievement);
            }
        }

        return generalRewards;
    }

    public List<Reward> getCauseRewards()
    {
        List<Reward> causeRewards = new ArrayList<>();
        User user = getUser();

        if(user == null)
        {
            return causeRewards;
        }

        for(Achievement achievement : user.achievements)
        {
            if(achievement.isCauseAction)
            {
                causeRewards.add(achievement);
            }
        }

        // Impacts are appended after the cause-action achievements, so the list ends with all of
        // the user's impacts.
        causeRewards.addAll(user.impacts);

        return causeRewards;
    }


    public Completable checkLoginWithRetry()
    {
        // Always fetches causes from the network, then the user as well if the stored flag says
        // logged in; the value is dropped, and on error the whole chain is resubscribed up to two
        // more times, three attempts in all.
        return fetchCauses(false)
            .flatMap(c -> {
                if(AppPreferences.isUserLoggedIn())
                {
                    return fetchUser(false);
                }
                return Single.just(true);
            })
            .ignoreElement()
            .retry(2L);
    }

    // endregion

    // region Stats API calls

    public Single<StatsGlobal> getStatsGlobal(boolean cache)
    {
        if(statsGlobal != null && cache)
        {
            return Single.just(statsGlobal);
        }

        return statsApi
            .fetchGlobalStats()
            .doOnSuccess(stats -> statsGlobal = stats);
    }

    // endregion

    // region User API calls

    public Single<User> fetchUser(boolean cache)
    {
        if(user != null && cache)
        {
            return Single.just(user);
        }

        return userApi
            .fetchUser()
            .doOnSuccess(this::setUser);
    }

    public Single<List<User>> getUsers()
    {
        return userApi.fetchUsers();
    }

    public Single<List<Cause>> fetchCauses(boolean cache)
    {
        if(causes != null && cache)
        {
            return Single.just(causes);
        }

        Region region = RegionManager.getInstance().getRegion();

        return causeApi
            .fetchCauses(region.toString())
            .doOnSuccess(item -> causes = new ArrayList<>(item));
    }

    public void setUser(User user)
    {
        // Marks the session logged in and saves the profile before caching it, so getUser after
        // clearCache recovers the same user; user must not be null because its region is read
        // next.
        AppPreferences.setUserLoggedIn(true);
        AppPreferences.setUserProfile(user);

        this.user = user;

        if(user.region != null)
        {
            // The user's region becomes both the current and the persisted region, so later
            // region-dependent calls use it.
            RegionManager.getInstance()
                .setRegion(user.region);
            RegionManager.getInstance()
                .persistRegion(user.region);
        }
    }

    public Single<User> refreshUser(User user)
    {
        return userApi.refreshUser(user);
    }

    public Single<User> login(String email, String password)
    {
        // login must complete before the user is fetched; the fetched user is returned but, unlike
        // fetchUser, not cached or saved through setUser.
        return new UserAuthRepository()
            .login(email, password)
            .andThen(userApi.fetchUser());
    }

    public Single<User> signUp(String email, String username, String password, Bitmap avatar)
    {
        // Registers with the current region and the optional avatar, then fetches the user, also
        // without caching it.
        return new UserAuthRepository()
            .register(email, username, password, RegionManager.getInstance().getRegion(), avatar)
            .andThen(userApi.fetchUser());
    }

    // endregion

    // region Picture API calls


    public Single<Pair<User, Achievement>> donate(Cause cause, String caption, Bitmap photo,
                                             boolean shareToFacebook,
                                             boolean shareToTwitter)
    {
        return pictureApi.donate(cause, caption, photo, shareToFacebook, shareToTwitter)

            // retrieve achievement from response
            .flatMap(response -> {
                // A response without an achievement yields a pair whose second item is null.
                Achievement achievement = response.achievement != null ? new Achievement(
                    response.achievement) : null;
                // get updated user with achievement
                return fetchUser(false)
                    .map(user -> {
                       // fetchUser already cached this same object through setUser, so the share
                       // flags land on the cached user, though the saved profile JSON was written
                       // before they were set.
                       user.facebookShareEnable = shareToFacebook;
                       user.twitterShareEnable = shareToTwitter;

                        return new Pair<User, Achievement>(user, achievement);
                    });
                });
    }

    public Completable removeAchievement(int id)
    {
        return userApi.removeAchievement(id);
    }

    public Completable updateAvatar(Bitmap file, String email, String username, String password)
    {
        // An avatar is sent as Base64 only when a bitmap is given; afterwards the user is
        // refetched and cached, and the user value is dropped.
        return new UserRepository()
            .updateProfile(file != null ? BitmapUtils.encodeToBase64(file) : null, email, username, password)
            .andThen(getInstance().fetchUser(false))
            .ignoreElement();
    }

    /**
     * Sends the e-mail as the second and the username as the third argument, as updateAvatar does.
     */
    public Completable updateProfile(Bitmap file, String email, String username, String password)
    {
        return updateAvatar(file, email, username, password);
    }

    /**
     * The user is not refetched here.
     */
    public Completable updateWeeklyGoal(int goal)
    {
        return userApi.updateWeeklyGoal(goal);
    }

    public Single<List<Picture>> getPictures(boolean isPopular, String tag, boolean isGeoFit,
                                        int skip, int limit)
    {
        Region region = RegionManager.getInstance().getRegion();

        // A geo-fit request discards the cache, so it always goes to the network and the cache
        // restarts from its results.
        if(isGeoFit)
        {
            pictures = null;
        }

        // The hit test checks size only, not isPopular or tag; e.g. 40 cached with skip 20 and
        // limit 20 needs 40 and is served locally, while skip 30 needs 50 and is fetched.
        if(pictures != null && pictures.size() >= skip + limit)
        {
            return Observable.just(pictures)
                .flatMapIterable(PictureListIdentity.instance)
                .skip(skip)
                .take(limit)
                .toList();
        }

        return pictureApi
            .fetchPictures(skip, limit, region, isPopular, tag)
            .map(result -> result.first)
            .doOnSuccess(newItems -> {

                if(pictures == null)
                {
                    pictures = new ArrayList<>();
                }

                // Replaces the cached pictures from index skip on; this throws if skip is larger
                // than the cached size, such as a first request with skip greater than 0.
                pictures.subList(skip, pictures.size()).clear();
                // E.g. 40 cached, skip 20 and 15 new items: items from index 20 on are cleared and
                // the 15 are inserted there, leaving 35.
                pictures.addAll(skip, newItems);
            });
    }

    public Single<Pair<List<Picture>, Integer>> getPicturesWithCount(String tag, int skip, int limit)
    {
        Region region = RegionManager.getInstance().getRegion();

        // Bypasses the picture cache and keeps the total count the API returns with the page.
        return pictureApi.fetchPictures(skip, limit, region, false, tag);
    }

    public Single<List<Picture>> getCausePictures(Cause cause, int skip, int limit)
    {
        Region region = RegionManager.getInstance().getRegion();

        return pictureApi.fetchCausePictures(cause, skip, limit, region);
    }

    public Single<List<Cause>> getUserCauses(User user)
    {
        return pictureApi.fetchUserCauses(user);
    }

    public Single<StickyHashtag> getStickyHashtag(Cause cause)
    {
        Region region = RegionManager.getInstance().getRegion();

        return causeApi.fetchStickyHashtag(cause, region);
    }

    public Single<Boolean> reportPicture(Picture picture, String reason)
    {
        return pictureApi.reportPicture(picture, reason);
    }

    public Completable likePicture(Picture picture, boolean isLiked)
    {
        return pictureApi.likePicture(picture, isLiked);
    }

    public List<Picture> removePicture(Picture picture)
    {
        if(pictures != null)
        {
            // Removes by equals from the cache and returns the cache list itself, which is null
            // when nothing was cached.
            pictures.remove(picture);
        }

        return pictures;
    }

    // endregion
}
