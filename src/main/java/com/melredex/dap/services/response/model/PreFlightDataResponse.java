/*
 * Maps the "preflight_token" and "preflight_token_secret" JSON keys onto a token and its secret;
 * the class is Serializable.
 */
package com.melredex.dap.services.response.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreFlightDataResponse implements Serializable {

    @SerializedName("preflight_token")
    public String preFlightToken;

    @SerializedName("preflight_token_secret")
    public String preFlightTokenSecret;
}
