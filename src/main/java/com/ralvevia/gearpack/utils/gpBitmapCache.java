/*
 * A single shared in-memory cache of bitmaps keyed by path. It holds at most an eighth of the
 * runtime's maximum heap, measured in kilobytes. When the cache is full, the least recently used
 * entries are evicted.
 */
package com.ralvevia.gearpack.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps by path, the least recently used dropped first, within an eighth of the memory
 * the app may use.
 */
public class gpBitmapCache {
    private static gpBitmapCache _instance;

    private final LruCache<String, Bitmap> _memoryCache;

    private gpBitmapCache() {
        // For example, a 256 MiB heap gives 262144 KB, and an eighth of that is a 32768 KB limit.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024);
        _memoryCache = new LruCache<String, Bitmap>(maxKilobytes / 8) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entry sizes are in kilobytes to match the limit's units. A bitmap under 1 KB
                // counts as 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public static gpBitmapCache getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (_instance == null) {
            _instance = new gpBitmapCache();
        }
        return _instance;
    }

    public Bitmap getBitmapFromMemCache(String path) {
        return _memoryCache.get(path);
    }

    public void addBitmapToMemoryCache(String path, Bitmap bitmap) {
        // An existing entry is kept, so the first bitmap stored under a path wins.
        if (getBitmapFromMemCache(path) == null) {
            _memoryCache.put(path, bitmap);
        }
    }
}
