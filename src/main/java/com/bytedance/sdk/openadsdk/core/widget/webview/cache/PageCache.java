/*
 * Serves PageRecord rows stored behind a content provider table, with an in-memory LruCache in
 * front. getPage checks memory first and falls back to a provider query; every row read from the
 * provider or saved is put into memory under its id and recorded in loadedIds. savePage queries
 * for an existing row to choose between update and insert, then refreshes the memory copy.
 * removePages evicts each id from memory and then issues a provider delete. All reads and writes
 * of the LruCache go through the private lock object.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.PageRecord;
import com.bytedance.sdk.openadsdk.multipro.provider.ProviderClient;

import app.crypto2.StringDecoder;
import app.util3.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PageCache {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PageCache sInstance;

    /**
     * Every get, put and remove on pages happens inside a block synchronized on this object.
     */
    private Object lock = new Object();
    /**
     * Capacity 2000 is measured with sizeOf; since each record counts as 1, memory holds at most
     * 2000 records and drops the least recently used first.
     */
    private LruCache<String, PageRecord> pages = new LruCache<String, PageRecord>(2000) {
        @Override
        public int sizeOf(String id, PageRecord pageRecord) {
            // Delegates to entrySize so the per-record weight is defined in one place.
            return entrySize(id, pageRecord);
        }

        // Every record counts as one entry.
        public int entrySize(String id, PageRecord pageRecord) {
            return 1;
        }
    };
    /**
     * Ids are added on each load or save; nothing in this class removes them.
     */
    private Set<String> loadedIds = Collections.synchronizedSet(new HashSet<String>());

    private PageCache() {
    }

    /**
     * The outer null check avoids locking once the instance exists; the inner one stops two
     * threads that both passed the first check from creating two instances.
     */
    public static PageCache getInstance() {
        if (sInstance == null) {
            synchronized (PageCache.class) {
                if (sInstance == null) {
                    sInstance = new PageCache();
                }
            }
        }
        return sInstance;
    }

    private void evictPage(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        LruCache<String, PageRecord> lruCache = this.pages;
        // The size check runs outside the lock and only skips locking when memory is empty.
        if (lruCache != null && lruCache.size() > 0) {
            synchronized (this.lock) {
                this.pages.remove(id);
            }
        }
    }

    /**
     * Collects one column from every returned row into a set; returns null for an empty key or
     * when the provider gives no cursor, and an empty set when no rows come back.
     */
    public Set<String> queryUrls(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        Set<String> hashSet = new HashSet<>();
        Cursor cursor = ProviderClient.queryRows(AppContextHolder.getContext(), StringDecoder.decode(""), null, StringDecoder.decode(""), new String[0], null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    hashSet.add(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(""))));
                }
            } finally {
                // The cursor is closed in finally even if reading a row throws.
                cursor.close();
            }
            return hashSet;
        }
        return null;
    }

    public static String getTableName() {
        // The name is joined from decoded pieces on every call rather than kept in a field.
        return StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("");
    }

    /**
     * A memory hit returns without touching the provider. On a miss only the first returned row is
     * used; it is cached under its own id column, returned, and any error while reading columns is
     * logged and gives null.
     */
    public PageRecord getPage(String pageId) {
        if (TextUtils.isEmpty(pageId)) {
            return null;
        }
        PageRecord cached;
        synchronized (this.lock) {
            cached = this.pages.get(String.valueOf(pageId));
        }
        if (cached != null) {
            return cached;
        }
        Cursor cursor = ProviderClient.queryRows(AppContextHolder.getContext(), StringDecoder.decode(""), null, StringDecoder.decode(""), new String[0], null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    String slotId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String hash = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String url = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String data = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String version = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    Long updateTime = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
                    PageRecord pageRecord = new PageRecord().setSlotId(slotId).setId(id).setHash(hash).setUrl(url).setData(data).setVersion(version).setUpdateTime(updateTime);
                    synchronized (this.lock) {
                        // Caching under the id read from the row means a later getPage with that
                        // id is served from memory.
                        this.pages.put(id, pageRecord);
                    }
                    this.loadedIds.add(id);
                    return pageRecord;
                }
            } catch (Throwable th) {
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), th);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Reads every row with no selection into a new list that is never null; an error partway is
     * logged and the rows read so far are returned. Each record is also cached, so with more than
     * 2000 rows memory keeps only the most recent puts while the list holds all.
     */
    @NonNull
    public List<PageRecord> getAllPages() {
        ArrayList<PageRecord> arrayList = new ArrayList<>();
        Cursor cursor = ProviderClient.queryRows(AppContextHolder.getContext(), StringDecoder.decode(""), null, null, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String slotId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String hash = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String url = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String data = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String version = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    Long updateTime = Long.valueOf(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(""))));
                    arrayList.add(new PageRecord().setSlotId(slotId).setId(id).setHash(hash).setUrl(url).setData(data).setVersion(version).setUpdateTime(updateTime));
                    synchronized (this.lock) {
                        // Caches the element just appended to the list, so list and memory share
                        // the same object.
                        this.pages.put(id, arrayList.get(arrayList.size() - 1));
                    }
                    this.loadedIds.add(id);
                }
            } catch (Throwable th) {
                Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), th);
            } finally {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * A null record or empty id is ignored. The existence query decides the write: a row count
     * above zero means update, otherwise insert, and the cursor is closed before writing. Memory
     * is refreshed after the provider call whatever that call did.
     */
    public void savePage(PageRecord pageRecord) {
        if (pageRecord == null) {
            return;
        }
        if (TextUtils.isEmpty(pageRecord.getId())) {
            return;
        }
        boolean exists = false;
        Cursor cursor = ProviderClient.queryRows(AppContextHolder.getContext(), StringDecoder.decode(""), null, StringDecoder.decode(""), new String[0], null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            exists = true;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable th) {
            }
        }
        // Seven columns are filled from the record, matching the columns getPage and getAllPages
        // read back.
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(""), pageRecord.getSlotId());
        contentValues.put(StringDecoder.decode(""), pageRecord.getId());
        contentValues.put(StringDecoder.decode(""), pageRecord.getHash());
        contentValues.put(StringDecoder.decode(""), pageRecord.getUrl());
        contentValues.put(StringDecoder.decode(""), pageRecord.getData());
        contentValues.put(StringDecoder.decode(""), pageRecord.getVersion());
        contentValues.put(StringDecoder.decode(""), pageRecord.getUpdateTime());
        if (exists) {
            ProviderClient.updateRows(AppContextHolder.getContext(), StringDecoder.decode(""), contentValues, StringDecoder.decode(""), new String[0]);
        } else {
            ProviderClient.insertValues(AppContextHolder.getContext(), StringDecoder.decode(""), contentValues);
        }
        synchronized (this.lock) {
            this.pages.put(pageRecord.getId(), pageRecord);
        }
        this.loadedIds.add(pageRecord.getId());
    }

    /**
     * A null or empty set does nothing; for each id the memory entry is evicted before the
     * provider delete is issued.
     */
    public void removePages(Set<String> ids) {
        if (ids != null && !ids.isEmpty()) {
            String[] array = new String[ids.size()];
            String[] idArray = ids.toArray(array);
            if (idArray.length > 0) {
                for (int i = 0; i < idArray.length; i++) {
                    evictPage(idArray[i]);
                    ProviderClient.deleteRows(AppContextHolder.getContext(), StringDecoder.decode(""), StringDecoder.decode(""), new String[0]);
                }
            }
        }
    }
}
