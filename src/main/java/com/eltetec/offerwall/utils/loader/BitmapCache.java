package com.eltetec.offerwall.utils.loader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * LRU cache whose size is counted in kilobytes. It is Volley's image cache by delegating getBitmap
 * and putBitmap to get and put.
 */
@SuppressLint("NewApi")
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    /**
     * One eighth of the heap limit in KB. For example, a 256 MB limit gives 32768 KB.
     */
    public static int getDefaultCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    public BitmapCache() {
        this(getDefaultCacheSize());
    }

    public BitmapCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
        // Must use the same unit as the max size, which is KB. A 100x100 ARGB_8888 bitmap is 40000
        // bytes, giving 39. Bitmaps under 1 KB count as 0.
        return (value.getRowBytes() * value.getHeight()) / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
