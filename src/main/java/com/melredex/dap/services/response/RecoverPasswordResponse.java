/*
 * Plain holder for a message string and a success flag.
 */
package com.melredex.dap.services.response;

public class RecoverPasswordResponse {

    public String message;

    public boolean success;

}
