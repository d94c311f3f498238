/*
 * The builder stores the application context, so neither the config nor the queue ImageLoader
 * builds from it holds an activity. Default options come from a fresh ImageOptionsBuilder. limit
 * is positional: the first call sets the largest side and every later call sets the cache count.
 */
package com.eltetec.offerwall.utils.image.loader;

import android.content.Context;

/**
 * ImageLoader's context, default options and limits: the first limit is the largest decoded side
 * in px, the second the number of images the memory cache keeps.
 */
public class ImageLoaderConfig {
    final Context context;
    final ImageOptions defaultOptions;
    final int maxSize;
    final int cacheCount;

    private ImageLoaderConfig(ImageLoaderConfigBuilder builder) {
        context = builder.context;
        defaultOptions = builder.defaultOptions;
        maxSize = builder.maxSize;
        cacheCount = builder.cacheCount;
    }

    public static class ImageLoaderConfigBuilder {
        private final Context context;
        private ImageOptions defaultOptions = new ImageOptions.ImageOptionsBuilder().build();
        private int maxSize = 0;
        private int cacheCount = 10;
        /**
         * Counts limit calls so the first one can be told apart from the rest.
         */
        private int limits = 0;

        public ImageLoaderConfigBuilder(Context context) {
            this.context = context.getApplicationContext();
        }

        public ImageLoaderConfigBuilder defaultOptions(ImageOptions options) {
            this.defaultOptions = options;
            return this;
        }

        public ImageLoaderConfigBuilder limit(int limit) {
            // For example, limit(512).limit(20) gives maxSize 512 and cacheCount 20, and a third
            // limit(30) changes cacheCount to 30. With no call at all, maxSize stays 0 and
            // cacheCount stays 10.
            if (limits++ == 0) {
                maxSize = limit;
            } else {
                cacheCount = limit;
            }
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }
}
