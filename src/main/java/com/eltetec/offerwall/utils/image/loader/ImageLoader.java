/*
 * A single lazily created instance holds the Volley queue, the config and an LruCache keyed by
 * URL, and init must run before load, which otherwise returns at once. load first looks in the
 * memory cache when the default options allow it and sets a hit on the view at once. On a miss it
 * queues an image request, and the reply is stored in the cache (again only if allowed) and then
 * set on the view.
 */
package com.eltetec.offerwall.utils.image.loader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;

/**
 * Loads the ad images (icon, popup, banner) into image views through Volley, keeping the last
 * images in memory when the options ask for it.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private ImageLoaderConfig config;
    private RequestQueue queue;
    private LruCache<String, Bitmap> memoryCache;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * The queue is made on the first init only, but every init replaces the cache, so calling init
     * again drops the images kept so far.
     */
    public void init(ImageLoaderConfig config) {
        this.config = config;
        if (queue == null) {
            queue = Volley.newRequestQueue(config.context);
        }
        // Entries are counted rather than sized, since no sizeOf is given; the floor of 1 stops
        // LruCache from rejecting a size of 0 or less, so a cacheCount of 0 still keeps one image.
        memoryCache = new LruCache<>(Math.max(1, config.cacheCount));
    }

    public void load(final String url, final ImageView imageView) {
        if (config == null || TextUtils.isEmpty(url)) {
            return;
        }
        final ImageOptions options = config.defaultOptions;
        // With cacheInMemory false the cache is neither read here nor written in the reply.
        Bitmap cached = options.cacheInMemory ? memoryCache.get(url) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // maxSize bounds both width and height. With the builder's default of 0, Volley decodes at
        // full size; with 300, a 1200x600 image comes down to 300x150 under CENTER_INSIDE.
        queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (options.cacheInMemory) {
                    memoryCache.put(url, bitmap);
                }
                imageView.setImageBitmap(bitmap);
            }
        }, config.maxSize, config.maxSize, ImageView.ScaleType.CENTER_INSIDE, options.bitmapConfig,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }));
    }
}
