/*
 * Carries a Twitter account binding: the OAuth token and secret plus three integer flags, each
 * sent under the key its annotation names.
 */
package com.melredex.dap.services.request;

import com.google.gson.annotations.SerializedName;

public class TwitterBindRequest {

    @SerializedName("oauth_token") public String oauthToken;

    @SerializedName("oauth_secret") public String oauthSecret;

    @SerializedName("twitterFollowing") public int twitterFollowing;

    @SerializedName("twitterShare") public int twitterShare;

    @SerializedName("twitterCredentials") public int twitterCredentials;

    public TwitterBindRequest(String oauthToken, String oauthSecret, int twitterCredentials, boolean twitterFollowing, boolean twitterShare) {

        this.oauthToken = oauthToken;
        this.oauthSecret = oauthSecret;
        // Both boolean choices become 1 or 0, while the credentials value is taken exactly as the
        // caller passes it.
        this.twitterShare = twitterShare ? 1 : 0;
        this.twitterCredentials = twitterCredentials ;
        this.twitterFollowing = twitterFollowing ? 1 : 0;
    }
}
