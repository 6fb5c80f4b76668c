/*
 * Declares an empty image displayer interface.
 */
package com.nostra13.universalimageloader.core.display;

public interface ImageDisplayer {
}
