/*
 * Holds the single process-wide disk cache and maps URLs or caller keys onto its entries. init
 * must run first. Until it opens the cache, cacheAsync, both cacheSync methods and getCacheFile
 * log an error and return early. Every key passes through CacheUtils.toKey before reaching the
 * cache, and getCacheFile builds the path from the same transformed key, so stored entries and
 * lookups agree.
 */
package com.kwad.sdk.core.diskcache.cachemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.diskcache.journal.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class CacheManager {
    private static CacheManager instance;
    private DiskLruCache cache;

    private Context context;

    private CacheManager() {

    }

    /**
     * Creates the instance lazily and locks only while it is still null. It checks again inside
     * the lock, so two racing first callers create only one instance.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private boolean isNotReady() {
        if (cache == null) {
            Logger.e(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return true;
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public void init(CacheConfig config) {
        // Once a cache is open, later calls are ignored and the first config wins. If opening
        // fails, cache stays null and a later init can try again.
        if (cache != null) return;
        try {
            this.context = config.context;
            if (!config.directory.exists()) {
                config.directory.mkdirs();
            }
            // Converts the megabyte cap to bytes; the default of 100 becomes 104,857,600. The
            // arithmetic is done in long because maxSizeMb is a long.
            this.cache = DiskLruCache.open(config.directory,
                            config.valueCount, 1, config.maxSizeMb * 1024 * 1024);
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
    }

    public void cacheAsync(String url) {
        if (isNotReady() || TextUtils.isEmpty(url)) return;

        CacheDownloader.downloadAsync(cache, url, CacheUtils.toKey(url));
    }

    public boolean cacheSync(
            String url,
            CacheDownloader.Result result) {
        if (isNotReady() || TextUtils.isEmpty(url)) return false;
        // A download counts as cached only if the entry's file then exists under the key derived
        // from the URL.
        boolean isDownloadSuccess = CacheDownloader.downloadToCache(cache, url, CacheUtils.toKey(url), result);
        if (isDownloadSuccess) {
            File file = getCacheFile(url);
            return file != null && file.exists();
        }
        return false;
    }

    public boolean cacheSyncAs(
            String url,
            @NonNull String key,
            CacheDownloader.Result result) {
        if (isNotReady() || TextUtils.isEmpty(url)) return false;
        // Stores the content of url under the caller's key instead of the URL, so getCacheFile and
        // contains must later be given that same key.
        boolean isDownloadSuccess = CacheDownloader.downloadToCache(cache, url, CacheUtils.toKey(key), result);
        if (isDownloadSuccess) {
            File file = getCacheFile(key);
            return file != null && file.exists();
        }
        return false;
    }

    public File getCacheDir() {
        return cache.getDirectory();
    }

    @Nullable
    public File getCacheFile(String key) {
        if (isNotReady() || TextUtils.isEmpty(key)) return null;
        // Only builds the path; the returned File may not exist, which is why the cacheSync
        // methods also check exists().
        return new File(getCacheDir(), CacheUtils.toKey(key));
    }

    public void flush() {
        try {
            cache.flush();
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
    }

    public boolean contains(String key) {
        try {
            CacheUtils.checkNotNull(key, StringDecoder.decode(""));
            return cache.contains(CacheUtils.toKey(key));
        } catch (IOException e) {
            Logger.printStackTrace(e);
        }
        return false;
    }

}
