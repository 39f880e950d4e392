/*
 * Receives the result of a resource download started by WebResourceCache.preload. On success or
 * failure it first removes the URL from the downloading set so the same URL can be requested
 * again, and takes the model's TimeStats entry out of pendingTimings. A response that holds a file
 * is handed to an UnzipTask on the cached thread pool, which finishes the timing and notifies the
 * caller. Otherwise an error is reported and notifyCallback delivers false to the caller on the
 * main thread.
 */
package com.bytedance.sdk.openadsdk.core.cache;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

import app.crypto2.StringDecoder;
import app.cache.image.CallbackRegistry.RequestCallback;
import app.cache.net.Response2;
import app.threadpool.ThreadPools;

import java.io.File;

/**
 * Download Callback
 * Handle download completion callback, start unzip task after download is completed
 */
public class DownloadCallback implements RequestCallback {
    /**
     * All of these are set by preload: fileName is the MD5 hex of url, and file is the directory
     * of that name under the resource root that receives the unzipped resources.
     */
    final String fileName;
    final String url;
    final AdModel model;
    final File file;
    /**
     * May be null; notifyCallback skips a null callback.
     */
    final WebResourceCache.ResultCallback callback;
    final WebResourceCache resourceCache;

    public DownloadCallback(WebResourceCache cache, String fileName, String url, AdModel model, File file, WebResourceCache.ResultCallback callback) {
        this.resourceCache = cache;
        this.fileName = fileName;
        this.url = url;
        this.model = model;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onProgress(long total, long progress) {
    }

    @Override
    public void onResponse(Response2<File> response) {
        // Remove from downloading collection
        resourceCache.downloading.remove(this.url);
        
        // Get time statistics and record download completion time
        WebResourceCache.TimeStats stats = resourceCache.pendingTimings.remove(this.model);
        // stats is null when no entry is pending for the model; UnzipTask then reports both
        // durations as 0.
        if (stats != null) {
            stats.setDownloadEndTime(System.currentTimeMillis());
        }
        
        if (response == null || response.result == null) {
            // Download failed, report error event
            int errorCode = -700; // Default error code
            // The code stays -700 unless the response carries a non-zero error code; for example,
            // error.code 404 reports 404, and error.code 0 keeps -700.
            if (response != null && response.error != null && response.error.code != 0) {
                errorCode = response.error.code;
            }
            CacheEventReporter.reportError(AppContextHolder.getContext(), this.model, errorCode, null);
            resourceCache.notifyCallback(this.callback, false);
            // Returning here skips the unzip task, so no timing event is sent for this download.
            return;
        }
        
        // Submit unzip task to thread pool for execution
        ThreadPools.submitCached(new UnzipTask(this, StringDecoder.decode(""), stats, response));
    }

    /**
     * Removes the timing entry without recording an end time, because no timing event is reported
     * on failure.
     */
    @Override
    public void onFailure(Response2<File> response) {
        // Remove from downloading collection
        resourceCache.downloading.remove(this.url);
        // Also remove time statistics
        resourceCache.pendingTimings.remove(this.model);
        
        // Report download failed event
        int errorCode = -700; // Default error code
        String errorMessage = null;
        if (response != null) {
            // Code precedence is a non-zero error.code first, then a non-zero HTTP status from
            // networkResponse, and otherwise -700; for example, code 0 with status 503 reports
            // 503.
            if (response.error != null && response.error.code != 0) {
                errorCode = response.error.code;
            } else if (response.error != null && response.error.networkResponse != null && response.error.networkResponse.statusCode != 0) {
                errorCode = response.error.networkResponse.statusCode;
            }
            if (response.error != null) {
                errorMessage = response.error.getMessage();
            }
        }
        CacheEventReporter.reportError(AppContextHolder.getContext(), this.model, errorCode, errorMessage);
        resourceCache.notifyCallback(this.callback, false);
    }

    @Override
    public File getFile(String key) {
        // No existing file is offered for any key.
        return null;
    }

    @Override
    public File getTempFile(String key) {
        // The temporary download goes directly under resolveCacheDir(), named by fileName.
        // resolveResourceRoot() is a subdirectory of this same directory and holds the unzipped
        // resources.
        return new File(resourceCache.resolveCacheDir(), this.fileName + "");
    }

    @Override
    public void putFile(String key, File file) {
    }
}
