/*
 * Keeps an in-memory cache that links download state to ad records, all in thread-safe maps held
 * by one shared instance in InstanceHolder. The ad map is filled once from disk by loadAds, which
 * asks DownloadCore.loadAll on a background executor. addAd writes each new ad both to memory and
 * to DownloadCore. Sessions, error info and config info are stored per start time and bundled by
 * createSnapshot. findAd, findAdById and updateAdsFor scan the ad map in full, so cost grows with
 * the number of ads.
 */
package app.download.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import app.download.segment.DownloadInfo;
import app.download2.AppExecutors;
import app.exception.CrashReporter;
import app.model.item.ItemRecord;
import model.ConfigInfo;
import model.DownloadErrorInfo;
import model.EmptyTask;
import model.NullConfig;
import model.Task;

import app.event.AdEventLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AdCache {
    /**
     * Keyed by Task.getCreatedAt(), so a later session with the same creation time replaces the
     * earlier one.
     */
    public final ConcurrentHashMap<Long, Task> sessions;
    /**
     * Keyed by the start time the caller passes; putMetrics skips null values, which a
     * ConcurrentHashMap would also reject.
     */
    public final ConcurrentHashMap<Long, DownloadErrorInfo> metrics;
    public final ConcurrentHashMap<Long, ConfigInfo> events;
    /**
     * Keyed by ItemRecord.timestamp, the same key DownloadCore uses on disk.
     */
    public final ConcurrentHashMap<Long, ItemRecord> ads;
    /**
     * Volatile so the unlocked first check in loadAds sees a true value written by another thread.
     */
    public volatile boolean loaded = false;
    
    public AdCache() {
        this.sessions = new ConcurrentHashMap<>();
        this.metrics = new ConcurrentHashMap<>();
        this.events = new ConcurrentHashMap<>();
        this.ads = new ConcurrentHashMap<>();
    }
    
    public static class InstanceHolder {
        public static AdCache instance = new AdCache();
    }
    
    /**
     * Uses double-checked locking: the unlocked check avoids the lock once loading is done, and
     * the recheck under AdCache.class stops a second thread from loading again. putAll overwrites,
     * so an ad added in memory before the load ends is replaced by a disk entry with the same
     * timestamp. Lookups made before the task runs see a partial or empty map.
     */
    public void loadAds() {
        AppExecutors.InstanceHolder.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    synchronized (AdCache.class) {
                        if (!loaded) {
                            ads.putAll(DownloadCore.InstanceHolder.instance.loadAll());
                            loaded = true;
                        }
                    }
                }
            }
        }, true);
    }
    
    public ItemRecord getAd(long adId) {
        return ads.get(adId);
    }
    
    @NonNull
    public AdItemWrapper createSnapshot(long startTime) {
        AdItemWrapper wrapper = new AdItemWrapper();
        wrapper.startTime = startTime;
        
        wrapper.task = sessions.get(startTime);
        wrapper.errorInfo = metrics.get(startTime);
        if (wrapper.errorInfo == null) {
            wrapper.errorInfo = new EmptyTask();
        }
        
        wrapper.configInfo = events.get(startTime);
        if (wrapper.configInfo == null) {
            wrapper.configInfo = new NullConfig();
        }
        
        return wrapper;
    }
    /**
     * Synchronized so concurrent adds reach memory and storage in the same order. ad must be
     * non-null because its timestamp is read at once. DownloadCore.save writes on a background
     * thread, so the disk copy lags behind memory.
     */
    public synchronized void addAd(ItemRecord ad) {
        ads.put(ad.timestamp, ad);
        DownloadCore.InstanceHolder.instance.add(ad);
    }
    
    public Task getSession(long startTime) {
        return sessions.get(startTime);
    }
    
    public void putSession(Task session) {
        if (session != null) {
            sessions.put(session.getCreatedAt(), session);
            
            // Only reads the listener and the values; nothing is passed on
            if (session.getListener() != null) {
                Objects.requireNonNull(session.getListener());
                session.getCreatedAt();
                Objects.requireNonNull(session.getListener());
                session.getPath();
            }
            
        }
    }
    
    public void putMetrics(long startTime, DownloadErrorInfo metrics) {
        if (metrics != null) {
            this.metrics.put(startTime, metrics);
        }
    }
    
    public void putEvent(long startTime, ConfigInfo event) {
        if (event != null) {
            events.put(startTime, event);
        }
    }
    
    /**
     * Tries three matches in a fixed order and returns the first hit: download id, then the
     * tracker time from extraJson compared with timestamp, then URL. ConcurrentHashMap has no
     * defined iteration order, so if several ads match at one step, which one comes back is not
     * fixed.
     */
    public ItemRecord findAd(DownloadInfo info) {
        if (info == null) return null;
        
        // Match by download id
        for (ItemRecord ad : ads.values()) {
            if (ad != null && ad.downloadId == info.getDbId()) {
                return ad;
            }
        }
        
        // Match by extraJson (tracker)
        if (!TextUtils.isEmpty(info.extraJson)) {
            try {
                JSONObject json = new JSONObject(info.extraJson);
                long trackerTime = AdEventLogger.parseId(json, StringDecoder.decode(""));
                // A parsed value of 0 skips the timestamp pass and goes straight to URL matching.
                if (trackerTime != 0) {
                    for (ItemRecord ad : ads.values()) {
                        if (ad != null && ad.timestamp == trackerTime) {
                            return ad;
                        }
                    }
                    // Reached only when a non-zero tracker time matched no ad; after logging, the
                    // search still falls through to URL matching.
                    CrashReporter.SingletonHolder.instance.logMessage(true, StringDecoder.decode(""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Match by URL
        for (ItemRecord ad : ads.values()) {
            // TextUtils.equals treats two nulls as equal, so an ad with a null url matches a
            // DownloadInfo with a null url.
            if (ad != null && TextUtils.equals(ad.url, info.url)) {
                return ad;
            }
        }
        return null;
    }
    
    public ItemRecord findAdById(String id) {
        if (TextUtils.isEmpty(id))
            return null;
        
        for (ItemRecord ad : ads.values()) {
            // Compares with summary, the field that updateAdsFor sets.
            if (ad != null && id.equals(ad.summary)) {
                return ad;
            }
        }
        return null;
    }
    
    @NonNull
    public Map<Long, ItemRecord> updateAdsFor(String id, String url) {
        HashMap<Long, ItemRecord> result = new HashMap<>();
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url))
            return result;
        
        for (ItemRecord ad : ads.values()) {
            if (ad != null && TextUtils.equals(ad.url, url)) {
                ad.summary = id;
                result.put(ad.timestamp, ad);
            }
        }
        return result;
    }
}
