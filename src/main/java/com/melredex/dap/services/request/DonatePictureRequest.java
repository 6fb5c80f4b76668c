/*
 * Holds a picture donation: cause id, caption, client-side date, image data as text and two share
 * flags.
 */
package com.melredex.dap.services.request;

import java.util.Date;

public class DonatePictureRequest {

    public int causeId;
    public String caption;
    public Date clientDate;
    public String imageData;
    public int facebookShare;
    public int twitterShare;

    public DonatePictureRequest(int causeId, String caption, Date clientDate, String imageData, boolean facebookShare, boolean twitterShare) {
        this.causeId = causeId;
        this.caption = caption;
        this.clientDate = clientDate;
        this.imageData = imageData;
        // Share choices are stored as 1 or 0 rather than as booleans.
        this.facebookShare = facebookShare ? 1 : 0;
        this.twitterShare = twitterShare ? 1 : 0;
    }
}
