/*
 * Holds process-wide cache settings and the shared cache objects in static volatile fields, and
 * links them together once through init. init stores the application context and rejects a
 * secondary cache that uses the primary cache's directory. It then gets the entry store, attaches
 * a listener that drops store records for evicted files, and gives the secondary cache and store
 * to the ProxyServer and PreloadManager singletons. The getters return whatever was last set, so
 * they return null before init runs.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.db.EntryStore;
import com.bytedance.sdk.openadsdk.cache5.DiskCache;
import com.bytedance.sdk.openadsdk.cache5.LruFileCache;

import app.util3.Logger;
import app.crypto2.StringDecoder;

import java.util.Set;

/**
 * 描述：初始化 存储的类
 */
public class CacheConfig {
    /**
     * 是否输出 日志
     */
    public static final boolean logEnabled = Logger.enabled;
    public static volatile boolean flag = true;
    public static volatile boolean allowNetwork;
    public static volatile Integer sdkVersion;
    public static volatile boolean debugFlag = false;
    /**
     * 系统服务
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;
    public static volatile int mode = 0;
    /**
     * SDK 网络策略
     */
    public static volatile int networkPolicy = 3;

    /**
     * 获取 - 初始化 存储的类
     */
    private static volatile EntryStore cacheStore;
    /**
     * 主缓存
     */
    public static volatile DiskCache primaryCache = null;

    /**
     * 次缓存 - 用于 预加载
     */
    public static volatile LruFileCache secondaryCache = null;

    /**
     * 获取 - 应用上下文对象
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static void setFlag(boolean disable) {
        flag = disable;
    }

    /**
     * 获取 - 主缓存
     */
    public static DiskCache getPrimaryCache() {
        return primaryCache;
    }

    /**
     * 获取 - 初始化 存储的类
     */
    public static EntryStore getCacheStore() {
        return cacheStore;
    }

    public static void setAllowNetwork(boolean cancel) {
        allowNetwork = cancel;
    }

    /**
     * 获取 - 次缓存 - 用于 预加载
     */
    public static LruFileCache getSecondaryCache() {
        return secondaryCache;
    }

    public static void setMode(int step) {
        mode = step;
    }

    /**
     * 初始化
     *
     * @param cache        次缓存
     * @param applications 上下文对象 (不持有 Activity)
     */
    public static void init(LruFileCache cache, Context applications) {
        // Both arguments are required; a null for either throws before any static state changes.
        if (cache == null || applications == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // The context is refreshed even on repeat calls, and only the application context is kept,
        // so no Activity is retained by this static field.
        appContext = applications.getApplicationContext();
        // Only the first successful call links the caches; later calls stop here after updating
        // the context.
        if (secondaryCache != null) {
            return;
        }
        DiskCache value;
        if ((value = primaryCache) != null) {
            // The primary and secondary caches must not share a directory, since both would then
            // manage the same files.
            if (value.directory.getAbsolutePath().equals(cache.cacheDir.getAbsolutePath())) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
        }
        secondaryCache = cache;
        cacheStore = EntryStore.getInstance(applications);
        secondaryCache.addListener(new LruFileCache.Listener() {
            @Override
            public void onFileAdded(String path) {
                if (CacheConfig.logEnabled) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + path);
                }
            }

            @Override
            public void onFilesEvicted(Set<String> key) {
                // Keys of evicted files are removed from the entry store under type 0, keeping its
                // records in step with what remains on disk.
                getCacheStore().remove(key, 0);
                if (CacheConfig.logEnabled) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + key);
                }
            }
        });
        // The proxy and the preload manager get the same cache and store, so both paths read and
        // record entries in one place.
        final ProxyServer server = ProxyServer.getInstance();
        server.setCallback(cache);
        server.setProcessor(cacheStore);
        final PreloadManager manager = PreloadManager.getInstance();
        manager.setFileCache(cache);
        manager.setCallback(cacheStore);
    }
}
