/*
 * Class declared as an implementation of ImageDisplayer.
 */
package com.nostra13.universalimageloader.core.display;

public class SimpleImageDisplayer implements ImageDisplayer {
}
