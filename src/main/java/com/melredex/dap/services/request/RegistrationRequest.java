/*
 * Carries an email sign-up to the server as a Gson body. The constructor sets four fields, and
 * imageData stays null unless a caller sets it.
 */
package com.melredex.dap.services.request;

import com.google.gson.annotations.SerializedName;

/**
 * Email registration request.
 */
public class RegistrationRequest {

    @SerializedName("email") public String email;

    @SerializedName("username") public String username;

    @SerializedName("password") public String password;

    /**
     * Sent as country_code, while imageData keeps its camelCase key.
     */
    @SerializedName("country_code") public String countryCode;

    @SerializedName("imageData") public String imageData;

    public RegistrationRequest(String email, String username, String password, String countryCode) {
        this.email = email;
        this.username = username;
        this.password = password;
        this.countryCode = countryCode;
    }
}
