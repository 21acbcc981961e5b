package com.velrivel.tnresource.ImageLoader;

/**
 * CACHE_FILE_MAX_SIZE is 50 * 1024 * 1024 = 52,428,800 bytes. It is the default disk cache size
 * passed by ImageLoaders.
 */
public class Const {

    /**
     * A 50 megabyte limit on the size of the disk cache
     */
    public static final int CACHE_FILE_MAX_SIZE = 50 * 1024 * 1024;
}
