/*
 * Keeps a persisted map of cache entries keyed by file name and downloads their files into the
 * brand cache directory. A config passed to scheduleCache is flattened and, after a delay on the
 * shared handler, merged into the map. Under one lock, expired and surplus entries are then
 * removed, missing files are downloaded, the list is saved to shared preferences and evicted files
 * are deleted. Downloads run asynchronously, and their callbacks clear the pending-name set under
 * the same lock; afterwards, files in the directory that no entry names are trimmed.
 */
package com.bytedance.sdk.openadsdk.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.CacheDirConstants;
import com.bytedance.sdk.openadsdk.cache6.CacheRequest;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.GlobalConfig;
import com.bytedance.sdk.openadsdk.device.SharedPrefsHelper;

import app.crypto2.StringDecoder;
import app.download.ApiResponse;
import app.download.DownloadManager;
import app.download.callback.ResponseCallback;
import app.download.file.FileDownloadCallback;
import app.download.file.NetworkTask;
import app.download.file.ResumableDownloadTask;
import okhttp3.Call;
import okhttp3.Request;
import app.text.StringAppender;
import app.util3.Logger;
import app.util3.Md5Hex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheManager {
    private DownloadManager client;
    /**
     * Entries keyed by file name; a later entry with the same name replaces the earlier one.
     */
    private Map<String, CacheItem> entries = new HashMap<>();
    /**
     * Held while storeItems changes entries and pendingFiles, and while download callbacks clear
     * pendingFiles.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Names with a download in flight, so a repeated store pass does not start a second download
     * for the same name.
     */
    private Set<String> pendingFiles = new HashSet<>();

    /**
     * Creates the client on first use with 10-second connect, read and write timeouts, then reuses
     * it.
     */
    private DownloadManager getClient() {
        if (client == null) {
            DownloadManager.Builder builder = new DownloadManager.Builder();
            builder.setConnectTimeout(10L, TimeUnit.SECONDS);
            builder.setReadTimeout(10L, TimeUnit.SECONDS);
            builder.setWriteTimeout(10L, TimeUnit.SECONDS);
            client = builder.build();
        }
        return client;
    }

    /**
     * Holder idiom: INSTANCE is created, and the persisted entries are loaded, only when
     * getInstance first loads this class.
     */
    public static final class SingletonHolder {
        private static final CacheManager INSTANCE = new CacheManager();

        public static CacheManager getInstance() {
            return INSTANCE;
        }
    }

    public static CacheManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Items are flattened now but stored 20 seconds later on the GlobalConfig handler; an empty
     * result schedules nothing.
     */
    public void scheduleCache(@NonNull JSONObject config) {
        final JSONArray items = flattenItems(config);
        if (items != null && items.length() != 0) {
            GlobalConfig.getHandler().postDelayed(new Runnable() {
                public void run() {
                    Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + items.length());
                    CacheManager.this.storeItems(items);
                }
            }, 20000L);
        }
    }

    /**
     * Restores entries from the JSON array saved by persistCache; any throwable ends loading
     * silently and keeps whatever was added so far, and an empty value leaves the map empty.
     */
    private CacheManager() {
        String persisted = SharedPrefsHelper.getStringValue();
        if (!TextUtils.isEmpty(persisted)) {
            try {
                JSONArray array = new JSONArray(persisted);
                for (int i = 0; i < array.length(); i++) {
                    addEntry(array.optJSONObject(i));
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The config holds an array of sections, each with its own item array, and the items are
     * concatenated in section order. Non-object sections and sections without an item array are
     * skipped, and a config without sections gives an empty array, never null.
     */
    private JSONArray flattenItems(@NonNull JSONObject config) {
        JSONArray sections = config.optJSONArray(StringDecoder.decode(""));
        JSONArray result = new JSONArray();
        if (sections == null) {
            return result;
        } else {
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.optJSONObject(i);
                if (section != null) {
                    JSONArray jsonArray = section.optJSONArray(StringDecoder.decode(""));
                    if (jsonArray != null) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Elements are copied unchecked; addEntry later skips any that are not
                            // JSON objects, because optJSONObject returns null for them.
                            result.put(jsonArray.opt(j));
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Eviction runs before downloadMissing so that removed entries start no download, and the list
     * is saved after eviction so that it excludes them. File trimming runs after the lock is
     * released, using the count of files still missing.
     */
    private void storeItems(@NonNull JSONArray items) {
        int pendingCount = 0;
        try {
            lock.lock();
            int count = items.length();
            for (int i = 0; i < count; i++) {
                addEntry(items.optJSONObject(i));
            }
            Map<String, CacheItem> expired = takeEvictable();
            pendingCount = downloadMissing();
            persistCache();
            deleteEvicted(expired);
        } finally {
            lock.unlock();
        }
        trimOldFiles(pendingCount);
    }

    /**
     * Null items are ignored, and entries whose file name could point outside the cache directory
     * are dropped.
     */
    private void addEntry(JSONObject item) {
        if (item != null) {
            CacheItem entry = new CacheItem(item);
            if (!isPlainFileName(entry.getFileName())) {
                return;
            }
            entries.put(entry.getFileName(), entry);
        }
    }

    /**
     * An empty name passes; otherwise '.', '..' and any name holding a slash, backslash or NUL is
     * rejected, so new File(dir, name) names a file directly inside dir.
     */
    private static boolean isPlainFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        return !".".equals(name) && !"..".equals(name)
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Removes every expired item from entries, plus the surplus when live entries exceed the
     * configured maximum, and returns them all keyed by file name for deleteEvicted.
     */
    @NonNull
    private Map<String, CacheItem> takeEvictable() {
        Map<String, CacheItem> expired = new HashMap<>();
        List<CacheItem> live = new ArrayList<>();

        Iterator<Map.Entry<String, CacheItem>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheItem> cur = iterator.next();
            if (cur.getValue().isExpired()) {
                expired.put(cur.getKey(), cur.getValue());
                iterator.remove();
            } else {
                live.add(cur.getValue());
            }
        }

        int maxEntries = AppContextHolder.getSettings().getBrandCacheMaxCount();
        Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + maxEntries);
        // Expired entries are already gone, so overflow counts live entries only: 12 live entries
        // with a maximum of 10 gives 2 evictions.
        int overflow = entries.size() - maxEntries;
        if (overflow > 0) {
            // 按照大小比降序排序
            Collections.sort(live, new Comparator<CacheItem>() {
                @Override
                public int compare(CacheItem o1, CacheItem o2) {
                    // Equal sizes fall back to last-modified time, oldest first; for sizes 300,
                    // 100 and 300 with overflow 1, the older 300-byte file is evicted.
                    long diffSize = o2.getSize() - o1.getSize();
                    if (diffSize == 0L) {
                        String cacheDir = CacheDirConstants.getBrandCacheDir();
                        diffSize = o1.getLastModified(cacheDir) - o2.getLastModified(cacheDir);
                    }
                    return Long.signum(diffSize);
                }
            });

            for (int i = 0; i < overflow; i++) {
                CacheItem evicted = live.get(i);
                entries.remove(evicted.getFileName());
                expired.put(evicted.getFileName(), evicted);
            }
        }

        return expired;
    }

    /**
     * Starts a download for each entry whose file is absent or empty, and returns how many such
     * files there are, including ones already pending, so trimOldFiles can leave room for them.
     */
    private int downloadMissing() {
        int count = 0;
        for (String key : entries.keySet()) {
            CacheRequest item = toDownloadItem(entries.get(key));
            if (item != null) {
                String dir = item.getTag();
                String path = item.getPath();
                String name = item.getFileName();
                File file = new File(dir, name);
                if (file.exists() && file.length() > 0L) {
                    Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + name + StringDecoder.decode(""));
                } else {
                    count++;
                    // A name already in pendingFiles has a download in flight, so it is counted
                    // but not started again.
                    if (pendingFiles.contains(name)) {
                        Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + name + StringDecoder.decode(""));
                    } else {
                        pendingFiles.add(name);
                        startDownload(path, dir, name);
                    }
                }
            }
        }
        return count;
    }


    /**
     * Saves all entries as one JSON array string, the form the constructor reads back.
     */
    private void persistCache() {
        JSONArray json = new JSONArray();
        for (String key : entries.keySet()) {
            CacheItem value = entries.get(key);
            if (value != null) {
                json.put(value.toJson());
            }
        }
        final String entries = json.toString();
        SharedPrefsHelper.putStringValue(entries);
        Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + entries);
    }

    /**
     * Acts only when the directory holds more files than the maximum minus the pending count, for
     * example more than 7 files with a maximum of 10 and 3 pending. It then deletes every file
     * whose key matches no entry.
     */
    private void trimOldFiles(int pending) {
        File cacheDir = new File(CacheDirConstants.getBrandCacheDir());
        File[] files = cacheDir.listFiles();
        int max = AppContextHolder.getSettings().getBrandCacheMaxCount();
        if (files != null && files.length > max - pending) {
            for (int i = 0; i < files.length; i++) {
                final String name = fileKey(files[i]);
                if (!entries.containsKey(name)) {
                    if (files[i].exists()) {
                        files[i].delete();
                        Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + name);
                    }
                }
            }
        }
    }

    /**
     * Cuts the name at the last occurrence of a decoded separator, or keeps it whole when the
     * separator is absent; the result is compared with entry file names.
     */
    private String fileKey(File file) {
        String name = file.getName();
        int dpt = name.lastIndexOf(StringDecoder.decode(""));
        return dpt != -1 ? name.substring(0, dpt) : name;
    }

    /**
     * Deletes the file of each expired or evicted item; a failed delete is only logged.
     */
    private void deleteEvicted(@NonNull Map<String, CacheItem> defunct) {
        for (String key : defunct.keySet()) {
            CacheItem item = defunct.get(key);
            boolean deleted = item.deleteFile(CacheDirConstants.getBrandCacheDir());
            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + item.getFileName() + StringDecoder.decode("")+ deleted);
        }
    }

    private static void onDownloadFinished(CacheManager manager, String path) {
        manager.removePending(path);
    }

    /**
     * Locks because callbacks from enqueued calls can arrive while a store pass runs. The lock is
     * reentrant, so an immediate callback made while downloadMissing holds it does not block.
     */
    private void removePending(String path) {
        try {
            lock.lock();
            pendingFiles.remove(path);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The callback clears name from pendingFiles. It is called at once for a complete file, an
     * empty or malformed URL, or missing target paths, and otherwise it is handed to the enqueued
     * call.
     */
    private void startDownload(final String url, final String dir, final String name) {
        DownloadManager client = getClient();
        final CacheManager caching = this;
        File partFile;
        ResumableDownloadTask task = new ResumableDownloadTask(client.client);
        task.url = url;
        task.setDestination(dir, name);
        final ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onFailure(NetworkTask task, IOException e) {
                Logger.warn(StringDecoder.decode(""), StringDecoder.decode("") + url + StringDecoder.decode("") + e);
                onDownloadFinished(caching, name);
            }

            @Override
            public void onResponse(NetworkTask task, ApiResponse response) {
                String tag = StringDecoder.decode("");
                StringBuilder builder = new StringBuilder();
                builder.append(StringDecoder.decode(""));
                StringAppender.appendTo(builder, url, "");
                Logger.debugWithTag(tag, builder.append(response.body).toString());
                CacheManager.onDownloadFinished(caching, name);
            }
        };
        if (task.targetFile != null && (partFile = task.partFile) != null) {
            // A non-empty target file is reported as a successful 200 response without sending any
            // request.
            if (task.targetFile.exists() && task.targetFile.length() != 0L) {
                long time = System.currentTimeMillis();
                ApiResponse response = new ApiResponse(true, 200, StringDecoder.decode(""), null, null, time, time);
                response.file = task.targetFile;
                callback.onResponse(task, response);
            } else {
                // Resumes from the part file's length; File.length gives 0 for a missing part
                // file, so the download then starts from the beginning.
                long start = partFile.length();
                if (start < 0L) {
                    start = 0L;
                }
                Request.Builder builder = new Request.Builder();
                builder.tag(task.requestId);
                // Adds a header that carries the start offset, and FileDownloadCallback is given
                // the same offset.
                task.headers.put(StringDecoder.decode(""), StringDecoder.decode("") + start + StringDecoder.decode(""));
                if (TextUtils.isEmpty(task.url)) {
                    callback.onFailure(task, new IOException(StringDecoder.decode("")));
                } else {
                    try {
                        builder.url(task.url);
                    } catch (IllegalArgumentException iae) {
                        callback.onFailure(task, new IOException(StringDecoder.decode("")));
                        return;
                    }
                    Set<Map.Entry<String, String>> values = task.headers.entrySet();
                    for (Map.Entry<String, String> value : values) {
                        builder.addHeader(value.getKey(), value.getValue());
                    }
                    builder.get();
                    Request request = builder.build();
                    Call call = task.client.newCall(request);
                    FileDownloadCallback download = new FileDownloadCallback(task, callback, start);
                    call.enqueue(download);
                }
            }
        } else {
            callback.onFailure(task, new IOException(StringDecoder.decode("")));
        }
    }

    /**
     * Maps an entry to a pinned download request in the brand cache directory with a 5242880-byte
     * (5 MiB) maximum. The tag field carries the target directory, which downloadMissing reads
     * back as dir.
     */
    private CacheRequest toDownloadItem(CacheItem item) {
        if (item == null) {
            return null;
        }
        CacheRequest downloadItem = new CacheRequest();
        downloadItem.setPath(item.getUrl());
        String name = item.getFileName();
        if (TextUtils.isEmpty(name)) {
            name = Md5Hex.md5OfString(item.getUrl());
        }
        downloadItem.setFileName(name);
        downloadItem.setPinned(true);
        downloadItem.setTag(CacheDirConstants.getBrandCacheDir());
        downloadItem.setMaxSize(5242880);
        return downloadItem;
    }

    /**
     * Resolves a name inside the brand cache directory without checking that the file exists.
     */
    public static File getCacheFile(String fileName) {
        return new File(CacheDirConstants.getBrandCacheDir(), fileName);
    }
}
