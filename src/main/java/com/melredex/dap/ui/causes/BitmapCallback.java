/*
 * Single-method callback type that hands a Bitmap to its receiver.
 */
package com.melredex.dap.ui.causes;

import android.graphics.Bitmap;

public interface BitmapCallback
{
    void accept(Bitmap bitmap);
}
