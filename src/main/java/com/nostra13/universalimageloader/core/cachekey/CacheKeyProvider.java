/*
 * Declares an empty cache-key provider interface.
 */
package com.nostra13.universalimageloader.core.cachekey;

public interface CacheKeyProvider {
}
