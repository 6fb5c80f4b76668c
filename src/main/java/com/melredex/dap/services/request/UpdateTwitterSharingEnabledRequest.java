/*
 * Sets both Twitter share and credentials to 1 or 0 from one choice, next to a fixed oauth_token
 * string.
 */
package com.melredex.dap.services.request;

public class UpdateTwitterSharingEnabledRequest {

    String oauth_token = "empty";

    int twitterShare;
    int twitterCredentials;

    public UpdateTwitterSharingEnabledRequest (boolean enabled) {

        this.twitterShare = enabled ? 1 : 0;
        this.twitterCredentials = enabled ? 1 : 0;
    }
}
