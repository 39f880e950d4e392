/*
 * Opens the SQLite database at schema version 3 and runs the create statement on a fresh install.
 * An upgrade from version 1 runs two statements and one from version 2 runs one. Any other old
 * version runs a single statement and then onCreate.
 */
package com.bytedance.sdk.openadsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.crypto2.StringDecoder;

/**
 * SQLiteOpenHelper
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, StringDecoder.decode(""), null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecoder.decode(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            db.execSQL(StringDecoder.decode(""));
            db.execSQL(StringDecoder.decode(""));
        } else if (oldVersion == 2) {
            db.execSQL(StringDecoder.decode(""));
        } else {
            db.execSQL(StringDecoder.decode(""));
            onCreate(db);
        }
    }
}
