/*
 * Carries the settings used to open the disk cache: how many values each entry holds, a size cap
 * given in megabytes, the cache directory and the application context. Values are set only through
 * the nested Builder, whose setters validate their input and return the builder for chaining, and
 * build copies them into a new config.
 */
package com.kwad.sdk.core.diskcache.cachemanager;

import android.content.Context;

import app.crypto2.StringDecoder;

import java.io.File;

public class CacheConfig {
    public int valueCount;
    public long maxSizeMb;
    public File directory;
    public Context context;

    private CacheConfig() {

    }

    public static class Builder {
        private Context context;
        /**
         * These defaults apply when the matching setter is not called: one value per entry, and a
         * cap of 100 that CacheManager.init multiplies by 1024 * 1024.
         */
        private int valueCount = 1;
        private long maxSize = 100;
        /**
         * Has no default, so setDirectory must be called before the config reaches
         * CacheManager.init, which reads the directory directly.
         */
        private File directory;

        public Builder(Context context) {
            // Keeps the application context instead of the one passed in, so the config does not
            // hold on to a shorter-lived context such as an activity.
            this.context = context.getApplicationContext();
        }

        public Builder setValueCount(int valueCount) {
            if (valueCount <= 0) throw new IllegalArgumentException(StringDecoder.decode(""));
            this.valueCount = valueCount;
            return this;
        }

        public Builder setMaxSize(long maxSize) {
            if (maxSize <= 0) throw new IllegalArgumentException(StringDecoder.decode(""));
            this.maxSize = maxSize;
            return this;
        }

        public Builder setDirectory(File directory) {
            CacheUtils.checkNotNull(directory, StringDecoder.decode(""));
            this.directory = directory;
            return this;
        }

        public CacheConfig build() {
            CacheConfig config = new CacheConfig();
            config.context = context;
            config.valueCount = valueCount;
            config.maxSizeMb = maxSize;
            config.directory = directory;
            return config;
        }
    }
}
