package com.melredex.dap.services.request;

/**
 * Sent to update user account data
 */
public class UpdateUserRequest {

    public String email;

    public String password;

    public String username;

    public String profileImageData;
}
