/*
 * Holds one of two social-login outcomes, a User or pre-fill data. Each constructor sets one field
 * and nulls the other, so callers branch on whichever is non-null.
 */
package com.melredex.dap.services.response;

import com.melredex.dap.data.model.User;
import com.melredex.dap.services.response.model.PreFillUserDataResponse;

import java.io.Serializable;

public class SocialLoginResponse implements Serializable {

    public User user;

    public PreFillUserDataResponse preFillUserData;

    public SocialLoginResponse(User user) {
        this.user = user;
        this.preFillUserData = null;
    }

    public SocialLoginResponse(PreFillUserDataResponse preFillUserData) {
        this.preFillUserData = preFillUserData;
        this.user = null;
    }
}
