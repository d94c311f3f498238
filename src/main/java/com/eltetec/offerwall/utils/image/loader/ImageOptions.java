/*
 * The builder's defaults are memory caching on, disk caching off and ARGB_8888. ImageLoader reads
 * cacheInMemory to decide whether to use its LruCache and passes bitmapConfig to each decode.
 */
package com.eltetec.offerwall.utils.image.loader;

import android.graphics.Bitmap;

/**
 * How ImageLoader keeps and decodes images.
 */
public class ImageOptions {
    final boolean cacheOnDisk;
    final boolean cacheInMemory;
    final Bitmap.Config bitmapConfig;

    private ImageOptions(ImageOptionsBuilder builder) {
        cacheOnDisk = builder.cacheOnDisk;
        cacheInMemory = builder.cacheInMemory;
        bitmapConfig = builder.bitmapConfig;
    }

    public static class ImageOptionsBuilder {
        private boolean cacheOnDisk;
        private boolean cacheInMemory = true;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public ImageOptionsBuilder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public ImageOptionsBuilder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public ImageOptionsBuilder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
