/*
 * A lazily created singleton that reads and deletes stored event rows through ProviderClient,
 * using the application Context taken from AppContextHolder. Both operations need init to have
 * captured a Context first; until then they only retry init and do nothing else. Both are
 * synchronized on the instance, so a query and a clear never overlap.
 */
package com.bytedance.sdk.openadsdk.stats.cache;

import android.content.Context;
import android.database.Cursor;

import app.crypto2.StringDecoder;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.multipro.provider.ProviderClient;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class EventDbManager {
    private static volatile EventDbManager instance;
    private Context context;
    /**
     * Field initializers run before the constructor body, so init sees false here when the
     * instance is first built.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private EventDbManager() {
        init();
    }

    /**
     * Double-checked locking; the volatile instance field keeps other threads from seeing a
     * half-built object.
     */
    public static EventDbManager getInstance() {
        if (instance == null) {
            synchronized (EventDbManager.class) {
                if (instance == null) {
                    instance = new EventDbManager();
                }
            }
        }
        
        return instance;
    }

    /**
     * Stays uninitialized while AppContextHolder has no Context, so each later clear or query
     * tries again.
     */
    public void init() {
        if (initialized.get()) {
            return;
        }
        
        if (AppContextHolder.getContext() == null) {
            return;
        }
        
        context = AppContextHolder.getContext();
        initialized.set(true);
    }

    public synchronized void clear() {
        // Even when init succeeds here, this call deletes nothing; only the next call does.
        if (!initialized.get()) {
            init();
            return;
        }
        
        try {
            String where = StringDecoder.decode("");
            String[] args = new String[]{};
            ProviderClient.deleteRows(context, StringDecoder.decode(""), where, args);
        } catch (Throwable e) {
            // 忽略异常
        }
    }

    public synchronized List<EventCache.Entry> query() {
        List<EventCache.Entry> result = new LinkedList<>();
        
        // Example: a first query made before a Context exists returns an empty list, and a later
        // query made after the Context is set returns the stored rows.
        if (!initialized.get()) {
            init();
            return result;
        }
        
        String[] projection = new String[]{};
        String selection = StringDecoder.decode("");
        String[] selectionArgs = new String[]{};
        Cursor cursor = ProviderClient.queryRows(context, StringDecoder.decode(""), projection, selection, selectionArgs, null, null, null);
        
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // A row with a missing column or data that is not valid JSON is skipped, and
                    // the loop goes on to the next row.
                    try {
                        String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                        String data = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                        JSONObject json = new JSONObject(data);
                        EventCache.Entry entry = new EventCache.Entry(id, json);
                        result.add(entry);
                    } catch (Exception e) {
                        // 忽略单个条目的异常
                    }
                }
            } catch (Exception e) {
                // 忽略整体异常
            } finally {
                // Closed in finally, so the cursor is released even when iteration fails.
                cursor.close();
            }
        }
        
        return result;
    }
}
