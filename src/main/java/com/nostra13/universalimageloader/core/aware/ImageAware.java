/*
 * Declares an empty image-aware marker interface for this package.
 */
package com.nostra13.universalimageloader.core.aware;

public interface ImageAware {
}
