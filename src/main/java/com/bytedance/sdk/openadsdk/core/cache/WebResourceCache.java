package com.bytedance.sdk.openadsdk.core.cache;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.CryptoKeys;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.network.AdConfigHolder;

import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util2.AppUtils;
import app.util3.DomainLocaleResolver;
import app.util3.Logger;
import app.util3.Md5Hex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Web Resource Cache Manager
 * 
 * Core Functions:
 * 1. Downloads and unzips Web resources into the cache directory
 * 2. Intercepts WebView requests, returning cached resources when available
 * 3. Verifies cached files against the hashes listed in the manifest
 * 4. Reports cache events and timing data
 */
public class WebResourceCache {
    
    // Singleton instance
    private static volatile WebResourceCache instance;
    
    // Pending download time statistics: AdModel -> TimeStats
    // Used to track download time between downloading and unzipping stages
    Map<AdModel, TimeStats> pendingTimings = new ConcurrentHashMap<>();
    
    /**
     * Download Time Statistics
     * Records key time points of resource download process for subsequent report
     */
    public static class TimeStats {
        public long startTime;          // Start time
        public long downloadEndTime;    // Download completion time
        public long unzipStartTime;     // Unzip start time
        public long unzipEndTime;       // Unzip completion time
        
        private TimeStats() {
        }
        
        // Calculate download duration
        public long getDownloadDuration() {
            return downloadEndTime - startTime;
        }
        
        // Calculate unzip duration
        public long getUnzipDuration() {
            return unzipEndTime - unzipStartTime;
        }
        
        public TimeStats setUnzipStartTime(long unzipStartTime) {
            this.unzipStartTime = unzipStartTime;
            return this;
        }
        
        public TimeStats setUnzipEndTime(long unzipEndTime) {
            this.unzipEndTime = unzipEndTime;
            return this;
        }
        
        public TimeStats setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }
        
        public TimeStats setDownloadEndTime(long downloadEndTime) {
            this.downloadEndTime = downloadEndTime;
            return this;
        }
    }
    
    // Loaded manifests
    private Map<String, JSONObject> manifests = new ConcurrentHashMap<>(); // <webid, Manifest JSON data>
    
    // Whether the cache is ready
    private AtomicBoolean ready = new AtomicBoolean(false);
    
    // Currently downloading URL collection, prevent duplicate downloads
    Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
    
    private Handler mainHandler;
    
    private String cachePath;
    
    /**
     * Get singleton instance
     * Use double-checked locking to ensure thread safety
     * 
     * @return WebResourceCache instance
     */
    public static WebResourceCache getInstance() {
        if (instance == null) {
            synchronized (WebResourceCache.class) {
                if (instance == null) {
                    instance = new WebResourceCache();
                }
            }
        }
        return instance;
    }
    
    private WebResourceCache() {
        mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Update the file's last modification time
     */
    void touchFile(File file) {
        try {
            if (file.exists()) {
                // Get current system time
                long time = System.currentTimeMillis();
                // Set file's last modification time
                if (!file.setLastModified(time)) {
                    // Setting failed, rename the file onto itself
                    file.renameTo(file);
                    // Warn if the last modification time is still older than the time we set
                    if (file.lastModified() < time) {
                        Logger.warn(StringDecoder.decode(""),
                                StringDecoder.decode("") + new Date(file.lastModified()) + StringDecoder.decode("") + file.getAbsolutePath());
                    }
                }
            }
        } catch (Throwable e) {
            // Ignore all exceptions, not affecting main process
        }
    }
    
    /**
     * Recycle file
     * Update file access time and add it to cache management
     * 
     * @param cacheFile The file to recycle
     */
    void recycleFileInternal(File cacheFile) {
        touchFile(cacheFile);
        try {
            AdSdkManager.getInstance().getCacheManager().put(cacheFile);
        } catch (Throwable ignored) {
            // Ignore cache management exceptions
        }
    }
    
    /**
     * Check if there is index file
     * Index file is the entry file for Web resources
     * 
     * @param file Cache directory
     * @return Whether there is index file
     */
    private boolean hasIndexFile(File file) {
        if (file != null && file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                return Arrays.asList(list).contains(StringDecoder.decode(""));
            }
        }
        return false;
    }
    
    /**
     * Scan cache directory
     * Pre-load Manifest files of existing caches to improve request processing speed
     */
    public void scanCacheDirectory() {
        if (!ready.get()) {
            ThreadPools.submitCached(new PriorityTask(StringDecoder.decode("")) {
                @Override
                public void run() {
                    try {
                        String cacheRoot = resolveResourceRoot();
                        if (!TextUtils.isEmpty(cacheRoot)) {
                            File rootCacheDir = new File(cacheRoot);
                            if (rootCacheDir.exists() && rootCacheDir.isDirectory()) {
                                File[] caches = rootCacheDir.listFiles();
                                if (caches != null) {
                                    // Scan each cache directory and pre-load its Manifest
                                    for (File cache : caches) {
                                        try {
                                            File manifest = resolveIndexFile(cache);
                                            loadManifest(manifest, true);
                                        } catch (Throwable ignored) {
                                            // Continue processing other cache directories even if processing a cache fails
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    
                    // Mark as ready regardless of success
                    ready.set(true);
                }
            });
        }
    }
    
    /**
     * Check if the file is readable
     * 
     * @param file File to check
     * @return Whether the file is readable
     */
    private boolean isReadableFile(File file) {
        return file != null && file.exists() && file.isFile() && file.canRead();
    }
    
    /**
     * Get resource root directory
     * 
     * @return Resource root directory path
     */
    String resolveResourceRoot() {
        File rootFile = new File(resolveCacheDir(), StringDecoder.decode(""));
        if (!rootFile.exists()) {
            rootFile.mkdirs();
        }
        return rootFile.getAbsolutePath();
    }
    
    /**
     * Get cache directory
     * 
     * @return Cache directory path
     */
    String resolveCacheDir() {
        if (TextUtils.isEmpty(cachePath)) {
            try {
                File file;
                if (!StringDecoder.decode("").equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable() || AppContextHolder.getContext().getExternalCacheDir() == null) {
                    file = AppContextHolder.getContext().getCacheDir();
                } else {
                    file = AppContextHolder.getContext().getExternalCacheDir();
                }
                File cacheDir = new File(file, StringDecoder.decode(""));
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                cachePath = cacheDir.getAbsolutePath();
            } catch (Throwable e) {
                Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + e);
            }
        }
        return cachePath;
    }
    
    /**
     * Check if resources of AdModel are cached
     * 
     * @param adModel The advertising model to check
     * @return Whether resources are cached
     */
    public boolean isCached(AdModel adModel) {
        if (!ready.get()) {
            return false;
        }
        
        if (adModel != null && adModel.getVideoConfig() != null && adModel.getVideoConfig().getUrl() != null) {
            try {
                // Calculate WebID based on URL (MD5)
                String webId = Md5Hex.md5OfString(adModel.getVideoConfig().getUrl());
                // Check if Manifest exists
                JSONObject hash = manifests.get(webId);
                if (hash == null) {
                    return false;
                }
                
                // Check if target directory exists and contains index file
                File cache = new File(resolveResourceRoot(), webId);
                return hasIndexFile(cache);
            } catch (Throwable ignored) {
            }
        }
        return false;
    }
    
    /**
     * Load Manifest file
     * Manifest file contains file list and MD5 values of resources to verify resource integrity
     * 
     * @param file Manifest file
     * @param cache Whether to cache Manifest data
     * @return Manifest JSONObject, return null if loading fails
     */
    JSONObject loadManifest(File file, boolean cache) {
        try {
            if (isReadableFile(file)) {
                byte[] load = AppUtils.readFileBytes(file);
                if (load != null && load.length > 0) {
                    String data;
                    // Use different decryption methods based on file name
                    if (TextUtils.equals(file.getName(), StringDecoder.decode(""))) {
                        data = AppUtils.decryptString(new String(load));
                    } else {
                        data = AppUtils.decryptLegacy(new String(load), CryptoKeys.getKey());
                    }
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject json = new JSONObject(data);
                        if (cache && json.length() > 0) {
                            // Cache Manifest, use parent directory name as webId
                            manifests.put(file.getParentFile().getName(), json);
                        }
                        return json;
                    }
                }
            }
        } catch (Throwable ignored) {
            // Ignore Manifest loading exception, return null
        }
        return null;
    }
    
    /**
     * Resolve index file
     * Prefer the first file name if it is readable, otherwise fall back to the second one
     * 
     * @param cacheDir Cache directory
     * @return Index file
     */
    File resolveIndexFile(File cacheDir) {
        File index = new File(cacheDir, StringDecoder.decode(""));
        if (isReadableFile(index)) {
            return index;
        }
        return new File(cacheDir, StringDecoder.decode(""));
    }
    
    /**
     * Intercept WebView request
     * Return cached resources when available, otherwise continue normal network request
     * 
     * @param webId Resource ID (Web ID)
     * @param indexUrl Index URL
     * @param requestUrl Request URL
     * @return WebResourceResponse response, null if no cache available
     */
    public WebResourceResponse interceptRequest(String webId, String indexUrl, String requestUrl) {
        try {
            // Check if the cache is ready
            if (!ready.get()) {
                return null;
            }
            if (TextUtils.isEmpty(webId) || TextUtils.isEmpty(indexUrl) || TextUtils.isEmpty(requestUrl)) {
                return null;
            }
            
            // Normalize the request URL
            try {
                if (requestUrl.startsWith(StringDecoder.decode("")) && requestUrl.contains(StringDecoder.decode(""))) {
                    requestUrl = requestUrl.split(StringDecoder.decode(""))[0];
                    if (requestUrl.endsWith(StringDecoder.decode(""))) {
                        requestUrl = requestUrl.substring(0, requestUrl.length() - 1);
                    }
                }
            } catch (Throwable ignored) {
            }
            
            // Resolve MIME type of the request
            String resId = DomainLocaleResolver.resolveMimeType(AppContextHolder.getContext(), requestUrl);
            if (TextUtils.isEmpty(resId)) {
                return null;
            }
            
            // Calculate WebID
            String webid = Md5Hex.md5OfString(webId);
            if (TextUtils.isEmpty(webid)) {
                return null;
            }
            
            // Check if target directory exists and contains index file
            File cache = new File(resolveResourceRoot(), webid);
            if (hasIndexFile(cache)) {
                // Extract relative path
                String rel = extractRelativePath(indexUrl);
                if (TextUtils.isEmpty(rel)) {
                    return null;
                }
                // Remove base URL part
                rel = requestUrl.replace(rel, "");
                if (TextUtils.isEmpty(rel)) {
                    return null;
                }
                // Check if file exists
                File cacheFile = new File(cache, rel);
                if (!isInsideDir(cache, cacheFile)) {
                    return null;
                }
                // Verify file integrity
                if (verifyFileHash(webid, rel, cacheFile)) {
                    return new WebResourceResponse(resId, StringDecoder.decode(""), new FileInputStream(cacheFile));
                }
            }
        } catch (Throwable e) {
            Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        
        // Cache not found or verification failed, continue normal network request
        return null;
    }
    
    /**
     * Check whether a file lies within the given directory
     *
     * @param dir Directory
     * @param file File to check
     * @return Whether the file is inside the directory
     */
    private boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
    
    /**
     * Extract relative path
     * Extract relative path from full URL
     * 
     * @param url Full URL
     * @return Relative path
     */
    private String extractRelativePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] split = url.split(StringDecoder.decode(""));
        if (split != null && split.length == 2) {
            if (split[0] != null && split[0].endsWith(StringDecoder.decode(""))) {
                url = url.substring(0, split[0].length() - 1);
            }
            if (split[0] != null && split[0].endsWith(StringDecoder.decode(""))) {
                url = split[0];
            }
        }
        url = url.replace(StringDecoder.decode(""), "");
        return url;
    }
    
    /**
     * Verify file integrity
     * Use MD5 to verify if cached file matches the manifest
     * 
     * @param webId Resource ID
     * @param relPath Relative path
     * @param file File to verify
     * @return Whether verification passed
     */
    private boolean verifyFileHash(String webId, String relPath, File file) {
        if (file != null && file.exists()) {
            // Get Manifest
            JSONObject manifest = manifests.get(webId);
            if (manifest == null) {
                return false;
            }
            
            // Get MD5 value from Manifest
            String hash = manifest.optString(relPath);
            if (hash != null && hash.equalsIgnoreCase(Md5Hex.md5OfFile(file))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Preload AdModel cache
     * Download and unzip Web resources, and report download event
     * 
     * @param adModel Advertising model
     * @param callback Callback when download is completed
     */
    public void preload(AdModel adModel, final ResultCallback callback) {
        // Validate if resource configuration is valid
        if (adModel == null || adModel.getVideoConfig() == null || TextUtils.isEmpty(adModel.getVideoConfig().getUrl())) {
            CacheEventReporter.reportError(AppContextHolder.getContext(), adModel, -701, null);
            notifyCallback(callback, false);
            return;
        }
        
        // Check if it is already downloading
        String url = adModel.getVideoConfig().getUrl();
        if (downloading.contains(url)) {
            return;
        }
        
        // Start tracking download time, use AdModel as key for tracking between downloading and unzipping stages
        pendingTimings.put(adModel, new TimeStats().setStartTime(System.currentTimeMillis()));
        
        CacheEventReporter.reportCacheHit(AppContextHolder.getContext(), adModel);
        String fileName = Md5Hex.md5OfString(url);
        File file = new File(resolveResourceRoot(), fileName);
        if (hasIndexFile(file)) {
            CacheEventReporter.reportError(AppContextHolder.getContext(), adModel, -702, null);
            touchFile(file);
            // Already exists, call callback directly
            pendingTimings.remove(adModel);
            notifyCallback(callback, true);
        } else {
            // Delete old files and start downloading new resources
            try {
                AppUtils.deleteQuietly(file);
            } catch (Throwable ignored) {
            }
            downloading.add(url);
            AdConfigHolder.getInstance().download(url, new DownloadCallback(this, fileName, url, adModel, file, callback));
        }
    }
    
    /**
     * Notify callback
     * Ensure callback is executed on the main thread
     * 
     * @param callback Callback
     * @param result Result
     */
    void notifyCallback(final ResultCallback callback, final boolean result) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (callback != null) {
                callback.onResult(result);
            }
        } else if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ResultCallback runnableCallback = callback;
                    if (runnableCallback != null) {
                        runnableCallback.onResult(result);
                    }
                }
            });
        }
    }
    
    /**
     * Result Callback
     * Notify caller of resource preload result
     */
    public interface ResultCallback {
        /**
         * Callback when the result is obtained
         * 
         * @param result Whether resource preloading was successful
         */
        void onResult(boolean result);
    }
}
