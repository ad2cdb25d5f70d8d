package com.calrovex.homeminister.addmember;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * One app-wide memory cache of contact photo thumbnails, keyed by photo id. It uses an eighth of
 * the heap; the least recently used bitmaps are dropped first.
 */
public enum ImageCache {
    INSTANCE;

    private final LruCache<String, Bitmap> mMemoryCache;

    ImageCache() {
        int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * The cached bitmap for key, or null.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        if (key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    /**
     * Caches bitmap under key unless that key is already cached.
     */
    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        if (mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
