/*
 * Serializable set of social-network tokens and profile fields, carried by SocialLoginResponse
 * when no User is returned.
 */
package com.melredex.dap.services.response.model;

import java.io.Serializable;

public class PreFillUserDataResponse implements Serializable {

    public String socialNetwork;

    public String tokenFacebook;

    public String tokenTwitter;

    public String secretTwitter;

    public String username;

    public String email;

    public String password;

    public String imageUrl;

}
