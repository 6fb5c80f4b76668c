/*
 * Carries a Facebook account binding, with each field sent under the key its annotation names.
 */
package com.melredex.dap.services.request;

import com.google.gson.annotations.SerializedName;

public class FacebookBindRequest {

    @SerializedName("fbuid") public String facebookUid;

    @SerializedName("oauth_token") public String oauthToken;

    @SerializedName("facebookFriends") public int facebookFriends;

    @SerializedName("facebookShare") public int facebookShare;

    @SerializedName("facebookCredentials") public int facebookCredentials;

    public FacebookBindRequest(String facebookUid, String oauthToken, int facebookCredentials, boolean facebookFriends) {

        this.facebookUid = facebookUid;
        this.oauthToken = oauthToken;
        // The friends choice arrives as a boolean and is stored as 1 or 0, while the credentials
        // value is copied as the caller passes it.
        this.facebookFriends = facebookFriends ? 1 : 0;
        this.facebookCredentials = facebookCredentials;
    }
}
