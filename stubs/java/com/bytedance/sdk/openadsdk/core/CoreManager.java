package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.sdk.openadsdk.db.DatabaseHelper;

// Stand-in for the TT ad SDK's CoreManager (not in the first commit); called members only.
// Used by DbProviderImpl: hands out the SDK's SQLite database (opened through the SDK's DatabaseHelper).
public class CoreManager {
    private static CoreManager instance;
    private final DatabaseHelper helper;

    private CoreManager(Context context) {
        helper = new DatabaseHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static synchronized CoreManager getInstance(Context context) {
        if (instance == null) instance = new CoreManager(context);
        return instance;
    }

    public SQLiteDatabase getDatabase() { return helper.getWritableDatabase(); }
}
