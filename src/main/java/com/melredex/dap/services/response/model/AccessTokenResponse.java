/*
 * Maps the JSON keys "token" and "token_secret" onto an OAuth token and secret pair through Gson.
 */
package com.melredex.dap.services.response.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessTokenResponse implements Serializable {

    @SerializedName("token")
    public String oauthToken;

    @SerializedName("token_secret")
    public String oauthSecret;
}
