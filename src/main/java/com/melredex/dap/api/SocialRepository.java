/*
 * Wraps SocialApi calls in RxJava types that callers can use directly. Fetch methods reduce each
 * StatusResponse to its message payload. Login and registration store the returned access and
 * refresh tokens in AppPreferences before completing, and expose only success or failure as a
 * Completable. Registration builds its request from form values, converting the region with
 * toString and attaching a Base64 profile picture when one is given. Bind and sharing calls
 * discard the server's reply, and nothing is sent until a caller subscribes.
 */
package com.melredex.dap.api;

import android.graphics.Bitmap;

import com.melredex.dap.repository.AppPreferences;
import com.melredex.dap.data.model.Region;
import com.melredex.dap.services.request.FacebookBindRequest;
import com.melredex.dap.services.request.FacebookRegistrationRequest;
import com.melredex.dap.services.request.TwitterBindRequest;
import com.melredex.dap.services.request.TwitterRegistrationRequest;
import com.melredex.dap.services.request.UpdateFacebookSharingEnabledRequest;
import com.melredex.dap.services.request.UpdateTwitterSharingEnabledRequest;
import com.melredex.dap.services.response.model.AccessTokenResponse;
import com.melredex.dap.services.response.model.LoginResponse;
import com.melredex.dap.services.response.model.PreFillUserDataResponse;
import com.melredex.dap.services.response.model.PreFlightDataResponse;
import com.melredex.dap.util.BitmapUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class SocialRepository extends ApiRepository {
    private final SocialApi socialApi = createService(SocialApi.class, null);

    /**
     * Emits only the message field, so callers never see the status wrapper; a failed HTTP call
     * arrives as an error from the Single.
     */
    public Single<PreFillUserDataResponse> fetchFacebookPrefillData(String token) {
        return socialApi.getFacebookPrefillData(token).map(response -> response.message);
    }

    public Single<PreFlightDataResponse> fetchTwitterPreflight() {
        return socialApi.getTwitterPreflight().map(response -> response.message);
    }

    public Single<PreFillUserDataResponse> fetchTwitterPrefillData(final String oauthToken,
                                                                   final String oauthSecret) {
        return socialApi.getTwitterPrefillData(oauthToken, oauthSecret).map(response -> response.message);
    }

    /**
     * The "facebook" grant_type picks the Facebook flow on the shared login path. saveTokens runs
     * in doOnSuccess, so the tokens are stored before onComplete reaches subscribers.
     */
    public Completable loginWithFacebook(final String oauthToken) {
        return socialApi.loginWithOAuthToken(oauthToken, "facebook").doOnSuccess(this::saveTokens).ignoreElement();
    }

    /**
     * Forwards all four values unchanged and emits only the message payload.
     */
    public Single<AccessTokenResponse> fetchTwitterAccessToken(final String oauthToken,
                                                               final String oauthVerifier,
                                                               final String tkn, final String tkns) {
        return socialApi.getTwitterAccessToken(oauthToken, oauthVerifier, tkn, tkns).map(response -> response.message);
    }

    /**
     * Follows the same pattern as loginWithFacebook, with grant_type "twitter" and the secret
     * added.
     */
    public Completable loginWithTwitter(final String oauthToken, final String oauthSecret) {
        return socialApi.loginWithOAuthSecret(oauthToken, oauthSecret, "twitter").doOnSuccess(this::saveTokens)
                .ignoreElement();
    }

    /**
     * region must not be null, because toString is called on it while the request is built, before
     * anything is subscribed.
     */
    public Completable registerTwitter(final String email,
                                       final String username,
                                       final String password,
                                       final Region region,
                                       final Bitmap profilePicture,
                                       final String oauthToken,
                                       final String oauthSecret) {
        // The secret is sent only in the Twitter request; the Facebook request has no secret field.
        TwitterRegistrationRequest request = new TwitterRegistrationRequest(email, username, password,
                region.toString(), oauthToken, oauthSecret);
        // A null picture leaves imageData unset. Otherwise the bitmap is encoded on the thread
        // that calls this method, not when the returned Completable is subscribed.
        if (profilePicture != null) {
            request.imageData = BitmapUtils.encodeToBase64(profilePicture);
        }
        // Tokens from a successful registration are saved, so the new user is logged in once this
        // completes.
        return socialApi.registerTwitterUser(request).doOnSuccess(this::saveTokens).ignoreElement();
    }

    public Completable registerFacebook(final String email,
                                        final String username,
                                        final String password,
                                        final Region region,
                                        final Bitmap profilePicture,
                                        final String oauthToken) {
        // Same as registerTwitter but without a secret.
        FacebookRegistrationRequest request = new FacebookRegistrationRequest(email, username, password,
                region.toString(), oauthToken);
        // Like registerTwitter, a null picture is skipped, and any other picture is encoded right
        // away on the calling thread.
        if (profilePicture != null) {
            request.imageData = BitmapUtils.encodeToBase64(profilePicture);
        }
        return socialApi.registerFacebookUser(request).doOnSuccess(this::saveTokens).ignoreElement();
    }

    public Completable bindFacebook(final String oauthToken, final String tokenSecret, final int userId,
                                    final boolean shareExistingPhoto) {
        FacebookBindRequest bindFacebookRequest =
                new FacebookBindRequest(oauthToken, tokenSecret, userId, shareExistingPhoto);
        // This is the only call in this class that subscribes on the io scheduler, so the request
        // leaves the subscribing thread; the returned String is dropped.
        return socialApi.bindFacebookUser(bindFacebookRequest).subscribeOn(Schedulers.io()).ignoreElement();
    }

    public Completable bindTwitter(final String oauthToken, final String oauthSecret, final int userId,
                                   final boolean shareExistingPhoto, final boolean linkToExistingAccount) {
        TwitterBindRequest bindTwitterRequest =
                new TwitterBindRequest(oauthToken, oauthSecret, userId, shareExistingPhoto, linkToExistingAccount);
        // No scheduler is set here, so the request runs wherever the caller subscribes.
        return socialApi.bindTwitterUser(bindTwitterRequest).ignoreElement();
    }

    public Completable updateFacebookSharing(boolean shareEnabled) {
        UpdateFacebookSharingEnabledRequest request = new UpdateFacebookSharingEnabledRequest(shareEnabled);
        // The reply is discarded; only success or failure reaches the caller.
        return socialApi.updateFacebookSharing(request).ignoreElement();
    }

    public Completable updateTwitterSharing(boolean shareEnabled) {
        UpdateTwitterSharingEnabledRequest request = new UpdateTwitterSharingEnabledRequest(shareEnabled);
        return socialApi.updateTwitterSharing(request).ignoreElement();
    }

    /**
     * Copies both tokens from the response into AppPreferences. Because it runs inside
     * doOnSuccess, it happens only on a successful reply.
     */
    private void saveTokens(LoginResponse result) {
        AppPreferences.setAccessToken(result.accessToken);
        AppPreferences.setRefreshToken(result.refreshToken);
    }
}
