/*
 * Declares the Retrofit calls for linking Facebook and Twitter accounts: fetching prefill and
 * preflight data, exchanging Twitter OAuth values for an access token, logging in or registering
 * with a social token, binding a social account to an existing user, and changing the sharing
 * setting. Each method returns an RxJava Single that sends its HTTP request only when subscribed.
 * Most replies are wrapped in StatusResponse, but login and registration return LoginResponse
 * directly. SocialRepository calls these methods, unwraps the payloads and stores the returned
 * tokens.
 */
package com.melredex.dap.api;

import com.melredex.dap.services.request.FacebookBindRequest;
import com.melredex.dap.services.request.FacebookRegistrationRequest;
import com.melredex.dap.services.request.TwitterBindRequest;
import com.melredex.dap.services.request.TwitterRegistrationRequest;
import com.melredex.dap.services.request.UpdateFacebookSharingEnabledRequest;
import com.melredex.dap.services.request.UpdateTwitterSharingEnabledRequest;
import com.melredex.dap.services.response.StatusResponse;
import com.melredex.dap.services.response.model.AccessTokenResponse;
import com.melredex.dap.services.response.model.LoginResponse;
import com.melredex.dap.services.response.model.PreFillUserDataResponse;
import com.melredex.dap.services.response.model.PreFlightDataResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SocialApi {
    @GET("social/facebook/prefillData")
    Single<StatusResponse<PreFillUserDataResponse>> getFacebookPrefillData(
            @Query("oauth_token") final String oauthToken);

    @GET("social/twitter/preflight")
    Single<StatusResponse<PreFlightDataResponse>> getTwitterPreflight();

    /**
     * Twitter sends both the token and its secret as query parameters, whereas the Facebook
     * prefill call sends only the token.
     */
    @GET("social/twitter/prefillData")
    Single<StatusResponse<PreFillUserDataResponse>> getTwitterPrefillData(
            @Query("oauth_token") final String oauthToken,
            @Query("oauth_secret") final String oauthSecret);

    /**
     * All four values go out as query parameters on a GET, and the payload comes back wrapped in
     * StatusResponse.
     */
    @GET("social/twitter/accessToken")
    Single<StatusResponse<AccessTokenResponse>> getTwitterAccessToken(
        @Query("oauth_token") final String oauthToken,
        @Query("oauth_verifier") final String oauthVerifier,
        @Query("tkn") final String tkn,
        @Query("tkns") final String tkns);

    /**
     * Form-encoded POST to the same path as UserAuthApi.login; the grant_type field selects the
     * flow, and SocialRepository passes "facebook" here.
     */
    @FormUrlEncoded
    @POST("user/login")
    Single<LoginResponse> loginWithOAuthToken(@Field("oauth_token") String oauthToken,
                                       @Field("grant_type") String grantType);

    /**
     * Twitter variant of the shared login call that adds oauth_secret; SocialRepository passes
     * "twitter" as grant_type.
     */
    @FormUrlEncoded
    @POST("user/login")
    Single<LoginResponse> loginWithOAuthSecret(@Field("oauth_token") String oauthToken,
                                        @Field("oauth_secret") String oauthSecret,
                                        @Field("grant_type") String grantType);

    @POST("user")
    Single<LoginResponse> registerFacebookUser(@Body final FacebookRegistrationRequest request);

    /**
     * Same path as plain registration; this body also carries the token secret.
     */
    @POST("user")
    Single<LoginResponse> registerTwitterUser(@Body final TwitterRegistrationRequest request);

    @POST("social/facebook/bindExistingUser")
    Single<StatusResponse<String>> bindFacebookUser(@Body final FacebookBindRequest bindFacebookRequest);

    @POST("social/twitter/bindExistingUser")
    Single<StatusResponse<String>> bindTwitterUser(@Body final TwitterBindRequest bindTwitterRequest);

    /**
     * Posts to the same path as bindFacebookUser but with an UpdateFacebookSharingEnabledRequest
     * body, and the reply is read as a StatusResponse with no payload type.
     */
    @POST("social/facebook/bindExistingUser")
    Single<StatusResponse> updateFacebookSharing(@Body final UpdateFacebookSharingEnabledRequest request);

    /**
     * Shares its path with bindTwitterUser in the same way that updateFacebookSharing shares its
     * path with bindFacebookUser.
     */
    @POST("social/twitter/bindExistingUser")
    Single<StatusResponse> updateTwitterSharing(@Body final UpdateTwitterSharingEnabledRequest request);
}
