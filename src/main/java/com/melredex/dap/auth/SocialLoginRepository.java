package com.melredex.dap.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.melredex.dap.api.ApiRepository;
import com.melredex.dap.api.SchedulerProvider;
import com.melredex.dap.api.SocialRepository;
import com.melredex.dap.data.model.User;
import com.melredex.dap.repository.DataRepository;
import com.melredex.dap.services.request.GlobalCitizenRequest;
import com.melredex.dap.util.RegionManager;

import io.reactivex.Completable;
import io.reactivex.Single;

import signin.FacebookSdk;

/**
 * Account calls that go with the social networks: sign-up with a Facebook or Twitter identity, the
 * sharing switches, the Facebook friends permission, the Facebook donation event and the Global
 * Citizen voucher.
 */
public class SocialLoginRepository extends ApiRepository {

    private static SocialLoginRepository instance;

    private final SocialRepository socialRepository = new SocialRepository();
    private final SchedulerProvider userApi = new SchedulerProvider();
    private final GlobalCitizenApi globalCitizenApi = createService(GlobalCitizenApi.class, null);

    public static SocialLoginRepository getInstance() {
        if (instance == null) {
            instance = new SocialLoginRepository();
        }

        return instance;
    }

    private SocialLoginRepository() {
    }

    public boolean hasFriendsPermission() {
        return FacebookSdk.isGranted("user_friends");
    }

    /**
     * Turns Facebook sharing on or off, then refreshes the cached user.
     */
    public Completable updateFacebookSharing(boolean shareEnabled) {
        return socialRepository.updateFacebookSharing(shareEnabled)
                .andThen(DataRepository.getInstance().fetchUser(false)).ignoreElement();
    }

    /**
     * Turns Twitter sharing on or off, then refreshes the cached user.
     */
    public Completable updateTwitterSharing(boolean shareEnabled) {
        return socialRepository.updateTwitterSharing(shareEnabled)
                .andThen(DataRepository.getInstance().fetchUser(false)).ignoreElement();
    }

    public void logPhotoDonated(Context context, boolean sharedToFacebook) {
        Bundle parameters = new Bundle();
        parameters.putBoolean("Shared To Facebook", sharedToFacebook);
        FacebookSdk.logEvent(context, "Photo Donated", parameters);
    }

    /**
     * Asks for the Global Citizen voucher of the program the user donated to; a refused voucher
     * fails.
     */
    public Completable updateEmail(User user, String globalCitizenProgramCode) {
        return globalCitizenApi.requestVoucher(new GlobalCitizenRequest(user.email, globalCitizenProgramCode))
                .ignoreElement();
    }

    /**
     * Registers a user bound to the Facebook identity of the token, then loads it.
     */
    public Single<User> createUser(String email, String username, String password, Bitmap avatar,
                                   String tokenFacebook) {
        return socialRepository
                .registerFacebook(email, username, password, RegionManager.getInstance().getRegion(),
                        avatar, tokenFacebook)
                .andThen(userApi.fetchUser());
    }

    /**
     * Registers a user bound to the Twitter identity of the token pair, then loads it.
     */
    public Single<User> createUser(String email, String username, String password, Bitmap avatar,
                                   String tokenTwitter, String secretTwitter) {
        return socialRepository
                .registerTwitter(email, username, password, RegionManager.getInstance().getRegion(),
                        avatar, tokenTwitter, secretTwitter)
                .andThen(userApi.fetchUser());
    }
}
