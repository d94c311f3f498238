package com.eltetec.offerwall.utils.loader.core.image;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * The offerwall's image loader, Volley's ImageLoader on the SDK's request queue and bitmap cache.
 */
public class ImageRequest extends ImageLoader {
    public ImageRequest(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
