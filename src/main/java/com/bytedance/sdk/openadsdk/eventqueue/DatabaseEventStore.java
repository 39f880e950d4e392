/*
 * Persists PendingEvent records through ProviderClient insert, query, update and delete calls
 * against a decoded table name. Each event is written as four values: id, URL, macro flag as 1 or
 * 0, and retry count. loadAll rebuilds events from the same four columns. update and delete match
 * rows by event id, and every operation is synchronized on the store instance. buildSql
 * concatenates decoded fragments into one statement string.
 */
package com.bytedance.sdk.openadsdk.eventqueue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.openadsdk.multipro.provider.ProviderClient;

import app.crypto2.StringDecoder;

import java.util.LinkedList;
import java.util.List;

public class DatabaseEventStore implements EventStore {

    private Context context;

    public DatabaseEventStore(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void insert(PendingEvent event) {
        // insert and update use the same four keys, and loadAll reads them back, so changing a key
        // means changing all three methods.
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), event.getId());
        values.put(StringDecoder.decode(""), event.getUrl());
        // The boolean is stored as an integer, true as 1 and false as 0.
        values.put(StringDecoder.decode(""), event.shouldFillMacro() ? 1 : 0);
        values.put(StringDecoder.decode(""), event.getRetryCount());
        ProviderClient.insertValues(context, StringDecoder.decode(""), values);
    }

    @Override
    public synchronized List<PendingEvent> loadAll() {
        List<PendingEvent> list = new LinkedList<>();
        Cursor cursor = ProviderClient.queryRows(
                context,
                StringDecoder.decode(""),
                null, null, null, null, null, null);
        // A null cursor gives an empty list rather than an exception.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String url = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    // Any positive stored value reads back as true, so 1 maps to true and 0 to
                    // false.
                    boolean replace = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(""))) > 0;
                    int ttl = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                    PendingEvent evt = new PendingEvent(id, url, replace, ttl);
                    list.add(evt);
                }
            } finally {
                // Closed in finally so a failed row read does not leave the cursor open; the
                // exception still reaches the caller, and no partial list is returned.
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public synchronized void update(PendingEvent event) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), event.getId());
        values.put(StringDecoder.decode(""), event.getUrl());
        values.put(StringDecoder.decode(""), event.shouldFillMacro() ? 1 : 0);
        values.put(StringDecoder.decode(""), event.getRetryCount());
        // The selection binds the event id as its only argument, so the row with that id is
        // overwritten with the event's current fields.
        ProviderClient.updateRows(
                context, StringDecoder.decode(""), values,
                StringDecoder.decode(""),
                new String[]{event.getId()});
    }

    @Override
    public synchronized void delete(PendingEvent event) {
        ProviderClient.deleteRows(
                context,
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                new String[]{event.getId()});
    }

    /**
     * Joins the decoded fragments in fixed order; no runtime value goes into the resulting string.
     */
    public static String buildSql() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(""));
        return builder.toString();
    }
}
