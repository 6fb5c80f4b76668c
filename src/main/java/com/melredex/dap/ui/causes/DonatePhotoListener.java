/*
 * Implemented by the activity hosting the donation camera and gallery tabs; it receives the photo
 * the user took or picked.
 */
package com.melredex.dap.ui.causes;

import android.graphics.Bitmap;

public interface DonatePhotoListener
{
    void accept(Bitmap bitmap);
}
