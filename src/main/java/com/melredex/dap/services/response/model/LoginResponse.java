/*
 * Maps snake_case JSON keys onto an access token, a refresh token, a token type and a long expiry
 * value.
 */
package com.melredex.dap.services.response.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("token_type")
    public String tokenType;

    @SerializedName("expires_in")
    public long expiresIn;

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("refresh_token")
    public String refreshToken;
}
