/*
 * Maps resource paths to per-package ResourceCache objects under one root directory, and serves
 * streams and existence checks through them. A path's package key is the text before the first
 * occurrence of a fixed separator. getCache builds the cache for a key on first use and then
 * reuses it, under a lock on the map. Once close runs, every cache made so far is closed and
 * dropped, and later openStream or contains calls throw.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CacheManager {

    private String name;
    /**
     * Keyed by the package key from getCache. Every read and write happens while synchronized on
     * this map, because HashMap is not thread-safe by itself.
     */
    private final Map<String, ResourceCache> caches = new HashMap<>();
    private String rootDir;
    /**
     * Set once by close. openStream and contains check it before doing any work.
     */
    private AtomicBoolean closed = new AtomicBoolean(false);


     public CacheManager(Context context, String name, File rootDir) {
        // A null or empty name throws before any directory is chosen, because name becomes the
        // last path segment of rootDir.
        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        this.name = name;
        // With no root supplied, the directory goes under the app's private files dir as a fixed
        // segment, a separator and name. Either way rootDir ends in name and is stored as an
        // absolute path.
        if (rootDir == null) {
            File parent = context.getFilesDir();
            rootDir = new File(parent, StringAppender.appendAndGet(new StringBuilder().append(StringDecoder.decode("")), File.separator, name));
            this.rootDir = rootDir.getAbsolutePath();
        } else {
            rootDir = new File(rootDir, name);
            this.rootDir = rootDir.getAbsolutePath();
        }
    }

    private ResourceCache getCache(String filePath) {
        // Only the first occurrence splits, so a path with nested folders still yields just its
        // leading segment as the key. A path without the separator throws instead of getting a
        // cache.
        int idx = filePath.indexOf(StringDecoder.decode(""));
        if (idx == -1) {
            throw new RuntimeException(StringAppender.concatAndGet("", new StringBuilder(), filePath));
        }
        String key = filePath.substring(0, idx);
        synchronized (caches) {
            ResourceCache cache = caches.get(key);
            if (cache == null) {
                // The cache gets the whole manager root and appends its key itself when it looks
                // up versions.
                cache = new ResourceCache(name, rootDir, key);
                caches.put(key, cache);
            }
            return cache;
        }
    }




    public InputStream openStream(String filePath) throws Exception {
        if (closed.get()) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        if (TextUtils.isEmpty(filePath)) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        ResourceCache cache = getCache(filePath.trim());
        return cache.openStream(filePath);
    }

    public boolean contains(String filePath) throws Exception {
        if (closed.get()) {
            throw new RuntimeException(StringDecoder.decode(""));
        }

        if (TextUtils.isEmpty(filePath)) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        ResourceCache cache = getCache(filePath.trim());
        return cache.contains(filePath);
    }


    /**
     * Called only from close, after the closed flag is set. Closing and clearing happen while
     * holding the map lock, so no getCache call can add a cache partway through.
     */
    private void closeCaches() throws Exception {
        synchronized (caches) {
            Collection<ResourceCache> cacheList = caches.values();
            for (ResourceCache cache : cacheList) {
                cache.close();
            }
            caches.clear();
        }
    }

    public void close() throws Exception {
        // getAndSet returns the previous value, so only the first caller goes on to log and close
        // the caches.
        if (closed.getAndSet(true)) {
            return;
        }

        GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));

        closeCaches();
    }
}
