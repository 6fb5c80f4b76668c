/*
 * Turns one enabled choice into matching 1 or 0 values for both the Facebook share and credentials
 * fields.
 */
package com.melredex.dap.services.request;

public class UpdateFacebookSharingEnabledRequest {

    int facebookShare;
    int facebookCredentials;

    public UpdateFacebookSharingEnabledRequest(boolean enabled) {

        this.facebookShare = enabled ? 1 : 0;
        this.facebookCredentials = enabled ? 1 : 0;
    }
}
