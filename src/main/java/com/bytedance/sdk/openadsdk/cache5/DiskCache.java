/*
 * Maps each key straight to a file under one directory, with no index or size limit, so getFile
 * and getExistingFile return the same path whether or not the file exists. clearAll resets the
 * preload manager and drops type-1 EntryStore records. It then deletes each entry listed in the
 * directory. clearAsync runs clearAll as a task handed to NetworkUtils.postToMainThread.
 */
package com.bytedance.sdk.openadsdk.cache5;

import android.content.Context;

import com.bytedance.sdk.openadsdk.cache4.CacheConfig;
import com.bytedance.sdk.openadsdk.cache4.PreloadManager;
import com.bytedance.sdk.openadsdk.db.EntryStore;
import com.bytedance.sdk.openadsdk.network.util.NetworkUtils;

import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;

import java.io.File;

/**
 * 磁盘缓存
 */
public class DiskCache extends CacheStrategy {

    public File directory;

    @Override
    public File getFile(String key) {
        return fileFor(key);
    }

    @Override
    public File getExistingFile(String key) {
        return fileFor(key);
    }

    public File fileFor(String key) {
        return new File(directory, key);
    }

    public void clearAsync() {
        NetworkUtils.postToMainThread(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                clearAll();
            }
        });
    }

    public void clearAll() {
        PreloadManager.getInstance().clearAll();
        Context context = CacheConfig.getAppContext();
        if (context != null) {
            // Type 1 is the EntryStore map used with this cache, while LruFileCache clears type 0.
            EntryStore.getInstance(context).clearType(1);
        }
        File[] files = directory.listFiles();
        for (File file : files) {
            try {
                file.delete();
            } catch (Throwable ignored) {

            }
        }
    }
}
