/*
 * Holds sign-up data for an account created with a Twitter OAuth token and secret, each field sent
 * under the key its annotation names.
 */
package com.melredex.dap.services.request;

import com.google.gson.annotations.SerializedName;

/**
 * Twitter registration request.
 */
public class TwitterRegistrationRequest {

    @SerializedName("email") public String email;

    @SerializedName("username") public String username;

    @SerializedName("password") public String password;

    @SerializedName("country_code") public String countryCode;

    @SerializedName("tw_oauth_token") public String oauthToken;

    @SerializedName("tw_oauth_secret") public String oauthSecret;

    /**
     * Left null by the constructor; callers that include a picture set this public field directly
     * after construction.
     */
    @SerializedName("imageData") public String imageData;

    public TwitterRegistrationRequest(String email, String username, String password, String countryCode, String oauthToken, String oauthSecret) {
        this.email = email;
        this.username = username;
        this.password = password;
        this.countryCode = countryCode;
        this.oauthToken = oauthToken;
        this.oauthSecret = oauthSecret;
    }
}
