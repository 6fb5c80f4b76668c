/*
 * Declares integer width and height accessors for an image size.
 */
package com.nostra13.universalimageloader.core.sizing;

public class ImageSize {

    public int getWidth() {
        throw null;
    }

    public int getHeight() {
        throw null;
    }
}
