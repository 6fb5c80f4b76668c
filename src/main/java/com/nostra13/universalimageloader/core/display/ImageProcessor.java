/*
 * Declares an empty image processor interface.
 */
package com.nostra13.universalimageloader.core.display;

public interface ImageProcessor {
}
