/*
 * Stores ad records on disk as JSON strings in SharedPreferences, one entry per ad, keyed by the
 * decimal text of its timestamp. save builds the JSON and writes it on the AppExecutors background
 * executor, using one editor batch per call. loadAll reads the whole file back on the calling
 * thread and rebuilds each record with ItemRecord.fromJson. Both are reached through the single
 * instance in InstanceHolder; AdCache calls add when an ad arrives and loadAll when it fills its
 * cache.
 */
package app.download.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import ad.download.action.AppContextProvider;
import app.download2.AppExecutors;
import app.crypto2.StringDecoder;
import app.model.item.ItemRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownloadCore {
    private DownloadCore() {
    }
    
    public static class InstanceHolder {
        public static DownloadCore instance = new DownloadCore();
    }
    
    /**
     * Wraps one ad in a fresh list so it goes through the same batched path as a collection.
     */
    public void add(final ItemRecord ad) {
        ArrayList<ItemRecord> list = new ArrayList<>();
        list.add(ad);
        save(list);
    }
    
    /**
     * The synchronized block covers only the check and the scheduling; the writing runs later on
     * the executor. Items are read at that later time, so changes made to the records before then
     * are what gets stored. A null or empty collection schedules nothing.
     */
    public synchronized void save(final Collection<ItemRecord> items) {
        if (items == null || items.isEmpty())
            return;
        
        AppExecutors.InstanceHolder.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = AppContextProvider.getContext().
                        getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                for (ItemRecord ad : items) {
                    // A zero timestamp is skipped because the timestamp is the storage key, and
                    // loadAll drops keys that are not positive.
                    if (ad == null || ad.timestamp == 0)
                        continue;
                    
                    String key = String.valueOf(ad.timestamp);
                    JSONObject json = new JSONObject();
                    try {
                        json.put(StringDecoder.decode(""), ad.timestamp);
                        json.put(StringDecoder.decode(""), ad.expireTime);
                        json.put(StringDecoder.decode(""), ad.heading);
                        json.put(StringDecoder.decode(""), ad.level);
                        json.put(StringDecoder.decode(""), ad.summary);
                        json.put(StringDecoder.decode(""), ad.viewCount);
                        json.put(StringDecoder.decode(""), ad.startTime);
                        json.put(StringDecoder.decode(""), ad.extras);
                        json.put(StringDecoder.decode(""), ad.type);
                        json.put(StringDecoder.decode(""), ad.kind);
                        json.put(StringDecoder.decode(""), ad.downloadId);
                        json.put(StringDecoder.decode(""), ad.tracked);
                        json.put(StringDecoder.decode(""), ad.mode);
                        json.put(StringDecoder.decode(""), ad.linkUrl);
                        json.put(StringDecoder.decode(""), ad.displayName);
                        json.put(StringDecoder.decode(""), ad.url);
                        json.put(StringDecoder.decode(""), ad.starred);
                        // get() stores the current value of loading and refreshing, not the holder
                        // objects.
                        json.put(StringDecoder.decode(""), ad.loading.get());
                        json.put(StringDecoder.decode(""), ad.refreshing.get());
                        json.put(StringDecoder.decode(""), ad.sortOrder);
                        json.put(StringDecoder.decode(""), ad.caption);
                        json.put(StringDecoder.decode(""), ad.iconUrl);
                        json.put(StringDecoder.decode(""), ad.index);
                        json.put(StringDecoder.decode(""), ad.group);
                        json.put(StringDecoder.decode(""), ad.count);
                        json.put(StringDecoder.decode(""), ad.token);
                        json.put(StringDecoder.decode(""), ad.label);
                        json.put(StringDecoder.decode(""), ad.collapsed);
                        // Falls back to startTime when lastAccess is unset: for example, with
                        // lastAccess 0 and startTime 1700, 1700 is stored.
                        long lastAccess = ad.lastAccess != 0 ? ad.lastAccess : ad.startTime;
                        json.put(StringDecoder.decode(""), lastAccess);
                        json.put(StringDecoder.decode(""), ad.score);
                        json.put(StringDecoder.decode(""), ad.createdAt);
                        json.put(StringDecoder.decode(""), ad.updatedAt);
                        json.put(StringDecoder.decode(""), ad.weight);
                        json.put(StringDecoder.decode(""), ad.read);
                        json.put(StringDecoder.decode(""), ad.tag);
                        json.put(StringDecoder.decode(""), ad.sticky);
                        json.put(StringDecoder.decode(""), ad.category);
                        json.put(StringDecoder.decode(""), ad.hidden);
                        json.put(StringDecoder.decode(""), ad.firstViewed);
                        json.put(StringDecoder.decode(""), ad.pinned);
                        json.put(StringDecoder.decode(""), ad.rank);
                        json.put(StringDecoder.decode(""), ad.showBadge);
                        json.put(StringDecoder.decode(""), ad.id);
                        json.put(StringDecoder.decode(""), ad.autoRefresh);
                        // The last four booleans are stored as 1 or 0 rather than as JSON
                        // booleans.
                        json.put(StringDecoder.decode(""), ad.enabled ? 1 : 0);
                        json.put(StringDecoder.decode(""), ad.loaded ? 1 : 0);
                        json.put(StringDecoder.decode(""), ad.showIcon ? 1 : 0);
                        json.put(StringDecoder.decode(""), ad.available ? 1 : 0);
                    } catch (Exception e) {
                        AppContextProvider.getLogger().log(e, StringDecoder.decode(""));
                    }
                    // Writing under an existing key replaces that ad's earlier entry.
                    editor.putString(key, json.toString());
                }
                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously, so all ads in this batch land together.
                editor.apply();
            }
        }, true);
    }
    
    @NonNull
    public ConcurrentHashMap<Long, ItemRecord> loadAll() {
        ConcurrentHashMap<Long, ItemRecord> map = new ConcurrentHashMap<>();
        SharedPreferences prefs = AppContextProvider.getContext()
                .getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        Map<String, ?> all = prefs.getAll();
        if (all == null)
            return map;
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (entry.getValue() == null)
                continue;
            try {
                // A non-numeric key throws NumberFormatException, which the catch below handles by
                // skipping that entry; keys that are zero or negative are also dropped.
                long key = Long.valueOf(entry.getKey());
                // save only stores strings; String.valueOf turns any other stored type into text,
                // and an entry whose text is not JSON is skipped by the catch.
                ItemRecord item = ItemRecord.fromJson(new JSONObject(String.valueOf(entry.getValue())));
                if (key > 0 && item != null)
                    map.put(key, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
