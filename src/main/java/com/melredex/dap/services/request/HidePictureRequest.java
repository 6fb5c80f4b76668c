/*
 * Wraps one flag that says whether a picture is hidden.
 */
package com.melredex.dap.services.request;

public class HidePictureRequest {

    public boolean hidden;

    public HidePictureRequest(boolean hidden) {
        this.hidden = hidden;
    }
}
