package com.bytedance.sdk.openadsdk.core.cache;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;

import app.crypto2.StringDecoder;
import app.cache.net.Response2;
import app.threadpool.PriorityTask;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ZipUtils;
import app.util3.Logger;

import java.io.File;

/**
 * Unzip Task
 * Unzip asynchronously in a thread pool after download is completed
 */
public class UnzipTask extends PriorityTask {
    final DownloadCallback downloadCallback;
    
    // Time statistics object, used to record download and unzip time
    final WebResourceCache.TimeStats timeStats;
    
    // Download result
    final Response2<File> response;

    public UnzipTask(DownloadCallback downloadCallback, String name, WebResourceCache.TimeStats timeStats, Response2<File> response) {
        super(name);
        this.downloadCallback = downloadCallback;
        this.timeStats = timeStats;
        this.response = response;
    }

    @Override
    public void run() {
        boolean flag = true;
        
        try {
            // Record unzip start time
            if (timeStats != null) {
                timeStats.setUnzipStartTime(System.currentTimeMillis());
            }
            
            // Unzip file to cache directory
            try (java.io.InputStream in = new java.io.FileInputStream(response.result)) {
                ZipUtils.unzip(in, downloadCallback.resourceCache.resolveResourceRoot(), null);
            }
            
            // Record unzip completion time
            if (timeStats != null) {
                timeStats.setUnzipEndTime(System.currentTimeMillis());
            }
            
            // Calculate download and unzip durations
            long downloadDuration = timeStats != null ? timeStats.getDownloadDuration() : 0;
            long unzipDuration = timeStats != null ? timeStats.getUnzipDuration() : 0;
            
            // Report cache save time statistics
            CacheEventReporter.reportTiming(AppContextHolder.getContext(), 
                    downloadCallback.model, downloadDuration, unzipDuration);
            
            // Touch cache file to mark recently used
            downloadCallback.resourceCache.recycleFileInternal(downloadCallback.file);
        } catch (Throwable e) {
            // Log exception
            Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
            // Report download error
            CacheEventReporter.reportError(AppContextHolder.getContext(), 
                    downloadCallback.model, -704, e.getMessage());
            flag = false;
        }
        
        if (flag) {
            try {
                // Try to pre-load Manifest to improve subsequent read speed
                downloadCallback.resourceCache.loadManifest(downloadCallback.resourceCache
                        .resolveIndexFile(downloadCallback.file), true);
            } catch (Throwable ignored) {
                // If Manifest loading fails, ignore the exception and process normally
            }
        }
        
        try {
            // Delete downloaded zip file
            response.result.delete();
        } catch (Throwable ignored) {
            // Ignore delete file exception
        }
        
        // Notify caller result
        downloadCallback.resourceCache.notifyCallback(downloadCallback.callback, flag);
    }
}
