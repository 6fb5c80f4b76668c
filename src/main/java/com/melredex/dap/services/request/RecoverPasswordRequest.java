/*
 * Wraps the one identification string used to start password recovery.
 */
package com.melredex.dap.services.request;

/**
 * Recover a password
 */
public class RecoverPasswordRequest {

    public String identification;

    public RecoverPasswordRequest(String identification) {
        this.identification = identification;
    }
}
