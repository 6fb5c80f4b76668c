/*
 * Final class declared as an implementation of ImageDecoder.
 */
package com.nostra13.universalimageloader.core.decoding;

public final class DefaultImageDecoder implements ImageDecoder {
}
