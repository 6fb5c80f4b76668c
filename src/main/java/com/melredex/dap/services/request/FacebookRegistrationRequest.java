/*
 * Holds sign-up data for an account created with a Facebook OAuth token, with each field sent
 * under the key its annotation names.
 */
package com.melredex.dap.services.request;

import com.google.gson.annotations.SerializedName;

/**
 * FB registration request.
 */
public class FacebookRegistrationRequest {

    @SerializedName("email") public String email;

    @SerializedName("username") public String username;

    @SerializedName("password") public String password;

    @SerializedName("country_code") public String countryCode;

    @SerializedName("fb_oauth_token") public String oauthToken;

    /**
     * Not set by the constructor; a caller that sends a picture assigns this public field itself,
     * otherwise it stays null.
     */
    @SerializedName("imageData") public String imageData;

    public FacebookRegistrationRequest(String email, String username, String password, String countryCode, String oauthToken) {
        this.email = email;
        this.username = username;
        this.password = password;
        this.countryCode = countryCode;
        this.oauthToken = oauthToken;
    }
}
