/*
 * Wraps the single message text sent when flagging a picture.
 */
package com.melredex.dap.services.request;

public class FlagPictureRequest {

    public String message;

    public FlagPictureRequest(String message) {
        this.message = message;
    }
}
