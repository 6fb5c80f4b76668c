package com.nostra13.universalimageloader.core.decoding;

/**
 * Marker type for image decoders.
 */
public interface ImageDecoder {
}
