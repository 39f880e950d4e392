/*
 * Turns ad tracking data into stored PageRecords. recordPreload and recordRequest copy fields from
 * an ad model's open or close track and call savePageAsync, which resolves the slot id and submits
 * a task that runs the synchronized savePageInfo. savePageInfo stores the record directly when it
 * has data and hash, or fetches the missing fields from the record URL through saveFromConfig,
 * then asks OfflineResourceManager to update when the web resource cache is unavailable or the
 * version is newer than the stored template. After each store, trimCache deletes the oldest
 * records once the provider table grows past its limit.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.applist.FeatureConfig;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.PageRecord;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;
import com.bytedance.sdk.openadsdk.network.AdConfigHolder;

import app.crypto2.StringDecoder;
import app.download.ApiResponse;
import app.download.file.UrlRequestTask;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class PageCacheManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PageCacheManager sInstance;
    private AtomicBoolean isTrimming = new AtomicBoolean(false);

    private PageCacheManager() {
    }

    /**
     * Static entry point that lets the task built in savePageAsync reach the private savePageInfo.
     */
    public static void forwardSave(PageCacheManager pageCacheManager, String id, String url, String hash, String data, String version, String slotId) {
        pageCacheManager.savePageInfo(id, url, hash, data, version, slotId);
    }

    /**
     * Runs a GET synchronously through the shared network client and returns the parsed body only
     * when the response is marked successful and has a body; a body that is not JSON is caught and
     * null is returned.
     */
    private JSONObject loadConfigJson(String url) {
        UrlRequestTask requestTask = AdConfigHolder.getInstance().getNetClient().newGetRequest();
        requestTask.url = url;
        ApiResponse response = requestTask.execute();
        if (response != null) {
            try {
                if (response.success && response.body != null) {
                    return new JSONObject(response.body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An empty key returns null without querying.
     */
    public Set<String> getUrls(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        return PageCache.getInstance().queryUrls(cacheKey);
    }

    public static PageCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (PageCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new PageCacheManager();
                }
            }
        }
        return sInstance;
    }

    // Drops the oldest records once the cache holds more than the configured limit.
    private void trimCache() {
        // Without settings nothing is trimmed. A configured limit of 0 or less falls back to 100.
        // When the count exceeds the limit, enough of the oldest records go to leave 75% of it:
        // limit 100 with 130 records gives removeCount (int)(130 - 75.0) = 55, leaving 75.
        if (AppContextHolder.getSettings() == null) {
            return;
        }
        int configuredLimit = AppContextHolder.getSettings().getPageCacheLimit();
        int limit = configuredLimit > 0 ? configuredLimit : 100;
        List<PageRecord> allPages = PageCache.getInstance().getAllPages();
        if (!allPages.isEmpty() && limit < allPages.size()) {
            TreeMap<Long, PageRecord> recordsByTime = new TreeMap<>();
            for (PageRecord pageRecord : allPages) {
                // The TreeMap orders records by ascending update time; records sharing an update
                // time collapse to one key, with the later one in the list kept.
                recordsByTime.put(pageRecord.getUpdateTime(), pageRecord);
            }
            HashSet<String> idsToRemove = new HashSet<>();
            int removeCount = (int) (allPages.size() - (limit * 0.75f));
            int removed = 0;
            // Entries are visited oldest first, and ids are collected only until removeCount is
            // reached.
            for (Map.Entry<Long, PageRecord> entry : recordsByTime.entrySet()) {
                if (entry != null && removed < removeCount) {
                    removed++;
                    PageRecord oldRecord = entry.getValue();
                    if (oldRecord != null) {
                        idsToRemove.add(oldRecord.getId());
                    }
                }
            }
            removePages(idsToRemove);
            this.isTrimming.set(false);
            return;
        }
        // Reached only when the count is within the limit; it logs the limit and the current
        // count.
        Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + limit + StringDecoder.decode("") + allPages.size());
    }

    public PageRecord getPage(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return PageCache.getInstance().getPage(id);
    }

    /**
     * Uses the ad's open track; a missing model or track does nothing.
     */
    public void recordPreload(AdModel adModel) {
        if (adModel == null || adModel.getOpenTrack() == null) {
            return;
        }
        String id = adModel.getOpenTrack().getId();
        String url = adModel.getOpenTrack().getTrackUrl();
        String hash = adModel.getOpenTrack().getHash();
        String data = adModel.getOpenTrack().getData();
        String version = adModel.getOpenTrack().getVersion();
        // The slot id is turned into an int and then back into a string for savePageAsync.
        int slotId = AdCommonUtils.getJsonIntField(adModel.getSlotId());
        FeatureConfig featureConfig = FeatureConfig.builder().setId(id).setHash(hash).setUrl(url).setData(data).setVersion(version);
        Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + slotId);
        savePageAsync(featureConfig, "" + slotId);
    }

    /**
     * Same as recordPreload but takes its fields from the close track.
     */
    public void recordRequest(AdModel adModel) {
        if (adModel == null || adModel.getCloseTrack() == null) {
            return;
        }
        String id = adModel.getCloseTrack().getId();
        String url = adModel.getCloseTrack().getTrackUrl();
        String hash = adModel.getCloseTrack().getHash();
        String data = adModel.getCloseTrack().getData();
        String version = adModel.getCloseTrack().getVersion();
        int slotId = AdCommonUtils.getJsonIntField(adModel.getSlotId());
        savePageAsync(FeatureConfig.builder().setId(id).setHash(hash).setUrl(url).setData(data).setVersion(version), "" + slotId);
    }

    /**
     * A null config or empty id is only logged. An empty slot id falls back to the SDK's default
     * slot id, and the fields are copied into finals so the background task captures fixed values.
     */
    public void savePageAsync(FeatureConfig featureConfig, final String slotId) {
        if (featureConfig == null) {
            Logger.errorWithTag(((StringDecoder) null).decode(""), ((StringDecoder) null).decode(""));
            return;
        }
        final String id = featureConfig.id;
        final String url = featureConfig.url;
        final String hash = featureConfig.hash;
        final String data = featureConfig.data;
        final String version = featureConfig.version;
        final String resolvedSlotId = TextUtils.isEmpty(slotId) ? AdSdkManager.getInstance().getDefaultSlotId() : slotId;
        if (TextUtils.isEmpty(id)) {
            Logger.errorWithTag(((StringDecoder) null).decode(""), ((StringDecoder) null).decode(""));
        } else {
            ((ThreadPools) null).submitCached(new PriorityTask(((StringDecoder) null).decode("")) {
                @Override
                public void run() {
                    PageCacheManager.forwardSave(PageCacheManager.this, id, url, hash, data, version, resolvedSlotId);
                }
            });
        }
    }

    private void storePage(String slotId, String id, String hash, String url, String data, String version) {
        // The current time becomes the update time that trimCache uses to pick the oldest records;
        // the record is saved before trimming so it counts toward the limit.
        PageRecord pageRecord = new PageRecord().setSlotId(slotId).setId(id).setHash(hash).setUrl(url).setData(data).setVersion(version).setUpdateTime(Long.valueOf(System.currentTimeMillis()));
        PageCache.getInstance().savePage(pageRecord);
        trimCache();
    }

    /**
     * Synchronized so concurrent tasks cannot interleave the existence check with the store. An
     * existing record is overwritten only when both data and hash are non-empty, and otherwise the
     * method returns before the update check; a new record missing data or hash is completed from
     * its URL instead.
     */
    private synchronized void savePageInfo(String id, String url, String hash, String data, String version, String slotId) {
        if (getPage(id) != null) {
            if (TextUtils.isEmpty(data) || TextUtils.isEmpty(hash)) {
                return;
            }
            storePage(slotId, id, hash, url, data, version);
        } else if (TextUtils.isEmpty(data)) {
            saveFromConfig(url, slotId, id);
        } else if (TextUtils.isEmpty(hash)) {
            saveFromConfig(url, slotId, id);
        } else {
            storePage(slotId, id, hash, url, data, version);
        }
        // Both branches request the same forced update: whenever the web resource cache is
        // unavailable, or when it is available and this version is newer than the stored template.
        boolean isNewerVersion = ConfigFileStore.isNewerVersion(version);
        if (!WebResourceCache.isAvailable()) {
            OfflineResourceManager.getInstance().update(true);
        } else if (isNewerVersion) {
            OfflineResourceManager.getInstance().update(true);
        }
    }

    // Fetches the missing record fields from the given URL and stores them.
    private void saveFromConfig(String url, String slotId, String id) {
        // An empty URL stores nothing. optString gives an empty string for a missing key, so hash,
        // version and data must all be present and non-empty before a record is built, saved and
        // trimmed; a newer version then also triggers an update.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject configJson = loadConfigJson(url);
        if (configJson != null) {
            String hash = configJson.optString(StringDecoder.decode(""));
            String version = configJson.optString(StringDecoder.decode(""));
            String data = configJson.optString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(hash) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(data)) {
                PageRecord pageRecord = new PageRecord().setSlotId(slotId).setId(id).setHash(hash).setUrl(url).setData(data).setVersion(version).setUpdateTime(Long.valueOf(System.currentTimeMillis()));
                PageCache.getInstance().savePage(pageRecord);
                trimCache();
                if (ConfigFileStore.isNewerVersion(version)) {
                    pageRecord.setVersion(version);
                    OfflineResourceManager.getInstance().update(true);
                }
            }
        }
    }

    /**
     * Any exception from removal is caught and only its message is logged, so callers never see
     * it.
     */
    public void removePages(Set<String> set) {
        try {
            PageCache.getInstance().removePages(set);
        } catch (Throwable th) {
            Logger.debugWithTag(StringDecoder.decode(""), th.getMessage());
        }
    }
}
