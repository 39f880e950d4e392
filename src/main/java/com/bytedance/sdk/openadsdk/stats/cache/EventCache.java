/*
 * Turns log records into id-tagged JSON entries and hands each one to one of two event managers
 * held by AppContextHolder, using the essential one only when asked. On load, it moves rows stored
 * by EventDbManager back into the regular event manager on a background thread, then wipes the
 * stored rows. Entry is the unit both paths pass around, and it can round-trip through a JSON
 * string that holds a decoded id key and a decoded data key.
 */
package com.bytedance.sdk.openadsdk.stats.cache;

import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;

import com.bytedance.sdk.openadsdk.cache3.AdItem;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.applist.ClickGuard;
import com.bytedance.sdk.openadsdk.stats.model.LogData;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class EventCache implements EventQueue {
    private final List<Entry> entries = Collections.synchronizedList(new LinkedList<Entry>());
    private final EventDbManager dbManager = EventDbManager.getInstance();

    public static EventQueue getQueue() {
        return EventQueueHolder.getQueue();
    }

    @Override
    public void loadFromDb() {
        // This runs off the caller's thread. Stored rows are cleared only after every queried
        // entry has been handed over, and clear still runs when the query returned nothing.
        ThreadPools.submitCached(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                List<Entry> queryEntries = dbManager.query();
                if (queryEntries != null) {
                    for (Entry entry : queryEntries) {
                        AppContextHolder.getEventManager().add(entry);
                    }
                }
                dbManager.clear();
            }
        });
    }

    @Override
    public void add(LogData data) {
        add(data, false);
    }

    @Override
    public void add(LogData data, boolean isEssential) {
        // A null record, or one that ClickGuard does not allow, is dropped silently and no entry
        // is created.
        if (data == null || !ClickGuard.isAllowed()) return;
        
        // Each call draws a fresh random UUID, so adding the same record twice gives two entries
        // with different ids.
        Entry eventEntry = new Entry(
            UUID.randomUUID().toString(), 
            data.toJson()
        );
        
        if (isEssential) {
            AppContextHolder.getEssentialEventManager().add(eventEntry);
        } else {
            AppContextHolder.getEventManager().add(eventEntry);
        }
    }

    @Override
    public void release() {
        // 空实现
    }

    public static class Entry implements AdItem {
        public final String id;
        public final JSONObject data;

        public Entry(String id, JSONObject data) {
            this.id = id;
            this.data = data;
        }

        /**
         * Returns null for empty input, unparsable JSON, an empty id or a missing data object;
         * parse errors are swallowed rather than thrown.
         */
        public static Entry fromJson(String json) {
            if (TextUtils.isEmpty(json)) return null;
            
            try {
                JSONObject jo = new JSONObject(json);
                String id = jo.optString(StringDecoder.decode(""), null);
                JSONObject data = jo.optJSONObject(StringDecoder.decode(""));
                
                if (!TextUtils.isEmpty(id) && data != null) {
                    return new Entry(id, data);
                }
            } catch (Throwable e) {
                // 忽略异常
            }
            
            return null;
        }

        @Override
        public String getId() {
            return id;
        }

        public String toJson() {
            // An incomplete entry is never serialized. If a put below fails, the partly filled
            // object is still returned.
            if (TextUtils.isEmpty(id) || data == null) {
                return null;
            }
            
            JSONObject jo = new JSONObject();
            try {
                jo.put(StringDecoder.decode(""), id);
                jo.put(StringDecoder.decode(""), data);
            } catch (Throwable e) {
                // 忽略异常
            }
            
            return jo.toString();
        }
    }
}
