/*
 * Stores cache entries (url, length, mime) in a single-table SQLite database at schema version 1,
 * keyed by url. putEntry looks the url up through getEntry and then updates the existing row or
 * inserts a new one. toContentValues and readEntry convert between a CacheEntry and the table's
 * columns. The context passed to the constructor and every method argument are null-checked first
 * through CacheUtils.
 */
package com.kwad.sdk.core.videocache.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kwad.sdk.core.videocache.CacheEntry;
import com.kwad.sdk.core.videocache.CacheUtils;

import app.crypto2.StringDecoder;
import app.shared.outline.helpers.Outlines;

public class CacheDatabase extends SQLiteOpenHelper implements CacheDao {

    /**
     * Columns that getEntry's query returns. Every column readEntry reads must be listed here, or
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    private static final String[] projection = {
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")
    };


    public CacheDatabase(Context context) {
        // Version 1 with a null cursor factory. Raising the version makes onUpgrade run, and
        // onUpgrade throws.
        super(context, StringDecoder.decode(""), null, 1);
        CacheUtils.checkNotNull(context);
    }

    /**
     * Builds the row that putEntry writes for both insert and update, holding the url, the length
     * and the mime type.
     */
    private ContentValues toContentValues(CacheEntry entry) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), entry.url);
        String lengthKey = StringDecoder.decode("");
        // the helper returns the key under which the mime type is stored
        values.put(Outlines.putLongAndNextKey(entry.length, values, lengthKey, ""), entry.mime);
        return values;
    }

    /**
     * Expects the cursor to already sit on a row. Columns are found by name, so their order in the
     * projection does not matter.
     */
    private CacheEntry readEntry(Cursor cursor) {
        String url = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
        long length = cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
        String mime = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
        return new CacheEntry(url, length, mime);
    }

    @Override
    public CacheEntry getEntry(String url) {
        CacheUtils.checkNotNull(url);
        Cursor cursor = null;
        try {
            // The url is bound as the only selection argument rather than concatenated into the
            // SQL. There is no grouping or ordering, so if several rows match, the first one
            // returned wins.
            cursor = getReadableDatabase().query(StringDecoder.decode(""),
                    projection,
                    StringDecoder.decode(""),
                    new String[]{url},
                    null,
                    null,
                    null);
            // moveToFirst is false on an empty result, which falls through to the null return.
            if (cursor != null && cursor.moveToFirst()) {
                return readEntry(cursor);
            }
        } finally {
            // Closing in finally also covers the early return and any exception thrown by
            // readEntry.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void putEntry(String url, CacheEntry entry) {
        CacheUtils.checkAllNotNull(url, entry);
        // Existence is decided by a separate read, so each call issues one query and then exactly
        // one write.
        boolean update = getEntry(url) != null;
        ContentValues values = toContentValues(entry);
        if (update) {
            getWritableDatabase().update(StringDecoder.decode(""),
                    values,
                    StringDecoder.decode(""),
                    new String[]{url});
        } else {
            getWritableDatabase().insert(StringDecoder.decode(""), null, values);
        }
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        CacheUtils.checkNotNull(db);
        db.execSQL(StringDecoder.decode(""));
    }

    /**
     * Any version change throws, so there is no migration path from version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new IllegalStateException(StringDecoder.decode(""));
    }

}
