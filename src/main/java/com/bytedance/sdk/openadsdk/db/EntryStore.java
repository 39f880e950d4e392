/*
 * Stores CacheEntry records per cache type in SQLite, in front of one in-memory map each for types
 * 0 and 1. Reads check the map first and fall back to a query whose first matching row is cached
 * back. Saves and type-wide clears update memory at once and queue the database write on a single
 * background thread. remove deletes from memory and the table on the caller's thread. Every method
 * that touches the table catches and ignores its errors.
 */
package com.bytedance.sdk.openadsdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import app.crypto2.StringDecoder;
import app.threadpool.NamedThreadFactory;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SQLite存储单元表
 */
public class EntryStore {
    // 通过类型从内存获取CacheEntry
    private final SparseArray<Map<String, CacheEntry>> cachesByType = new SparseArray<>(2);
    // 数据库管理
    private final DatabaseHelper helper;
    // 插入
    private volatile SQLiteStatement insertStatement;
    // 线程池
    private final Executor executor;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile EntryStore instance;

    /**
     * With zero core threads and a maximum of one, a single worker runs queued writes in
     * submission order and exits after 60 idle seconds. Only types 0 and 1 get maps; any other
     * type always goes to the database.
     */
    private EntryStore(Context context) {
        helper = new DatabaseHelper(context.getApplicationContext());
        executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
                new NamedThreadFactory(5, StringDecoder.decode("")));
        cachesByType.put(0, new ConcurrentHashMap<String, CacheEntry>());
        cachesByType.put(1, new ConcurrentHashMap<String, CacheEntry>());
    }

    /**
     * Builds one leading piece followed by len - 1 further pieces, and returns an empty string
     * when len is 0 or less.
     */
    private String placeholders(int len) {
        if (len <= 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(len << 1);
        builder.append(StringDecoder.decode(""));
        int count = 1;
        while (count < len) {
            builder.append(StringDecoder.decode(""));
            ++count;
        }
        return builder.toString();
    }

    /**
     * The first caller's context creates the instance; later calls ignore their argument.
     */
    public static EntryStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EntryStore.class) {
                if (instance == null) {
                    instance = new EntryStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty resId returns null without touching the database.
     */
    public CacheEntry getEntry(String resId, int type) {
        if (TextUtils.isEmpty(resId)) {
            return null;
        }

        Map<String, CacheEntry> entries = cachesByType.get(type);
        CacheEntry dec = (entries == null) ? null : entries.get(resId);
        if (dec != null) {
            return dec;
        }

        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The selection arguments are resId and the type as a string; only the first row read
            // becomes a CacheEntry.
            Cursor cursor = db.query(StringDecoder.decode(""), null, StringDecoder.decode(""),
                    new String[]{resId, String.valueOf(type)}, null, null, null, StringDecoder.decode(""));
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String res = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                        String decryptMd5 = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                        int version = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                        String url = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                        dec = new CacheEntry(res, decryptMd5, version, type, url);
                        break;
                    }
                }
                cursor.close();
            }

            // Misses are not cached, so each later lookup of the same key queries again; hits are
            // cached only for types with a map.
            if (dec != null && entries != null) {
                entries.put(resId, dec);
            }
            return dec;
        } catch (Throwable ignored) {
            // 忽略数据库异常
        }

        return null;
    }

    /**
     * The map is updated before the insert is queued, so getEntry sees the entry at once though
     * the row is written later.
     */
    public void save(final CacheEntry entry) {
        if (entry != null) {
            Map<String, CacheEntry> entries = cachesByType.get(entry.type);
            if (entries != null) {
                entries.put(entry.key, entry);
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The statement is compiled once and reused; the executor's single worker
                        // keeps inserts from sharing bindings at the same time.
                        if (insertStatement == null) {
                            insertStatement = helper.getWritableDatabase().compileStatement(StringDecoder.decode(""));
                        } else {
                            insertStatement.clearBindings();
                        }
                        insertStatement.bindString(1, entry.key);
                        insertStatement.bindString(2, entry.decryptMd5);
                        insertStatement.bindLong(3, entry.version);
                        insertStatement.bindLong(4, entry.type);
                        insertStatement.bindString(5, entry.url);
                        insertStatement.executeInsert();
                    } catch (Throwable throwable) {
                        // 忽略数据库异常
                    }
                }
            });
        }
    }

    /**
     * values holds every key followed by the type, so its length equals the keys.size() + 1
     * placeholders. Example: keys {a, b} with type 0 give [a, b, "0"] and three placeholders.
     */
    public void remove(Collection<String> keys, final int type) {
        if (keys != null) {
            if (!keys.isEmpty()) {
                // 删除数据库
                String[] values = new String[keys.size() + 1];
                int index = 0;
                Map<String, CacheEntry> entries = cachesByType.get(type);
                for (String item : keys) {
                    if (entries != null) {
                        entries.remove(item);
                    }
                    values[index++] = item;
                }
                values[index] = String.valueOf(type);
                try {
                    helper.getWritableDatabase().delete(
                            StringDecoder.decode(""),
                            StringDecoder.decode("")
                                    + placeholders(keys.size() + 1)
                                    + StringDecoder.decode("") + StringDecoder.decode("")
                                    + StringDecoder.decode(""),
                            values);
                } catch (Throwable throwable) {
                    // 忽略数据库异常
                }
            }
        }
    }

    /**
     * The map empties at once, and the delete queues behind any inserts already waiting on the
     * executor.
     */
    public void clearType(final int type) {
        Map<String, CacheEntry> entries = cachesByType.get(type);
        if (entries != null) {
            entries.clear();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    helper.getWritableDatabase().delete(StringDecoder.decode(""), StringDecoder.decode(""),
                            new String[]{String.valueOf(type)});
                } catch (Throwable throwable) {
                    // 忽略数据库异常
                }
            }
        });
    }
}
