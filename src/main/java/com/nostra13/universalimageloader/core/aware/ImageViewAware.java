/*
 * ViewAware subclass whose only constructor takes an ImageView.
 */
package com.nostra13.universalimageloader.core.aware;

import android.widget.ImageView;

public class ImageViewAware extends ViewAware {

    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }
}
