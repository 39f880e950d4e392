// Stand-in for Umeng remote config's SQLite open helper (com.umeng.cconfig.a.a); the store (a.b) issues its
// own statements.
package com.umeng.cconfig.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class a extends SQLiteOpenHelper {
    private static a helper;

    private a(Context context) {
        super(context, "umeng_cconfig.db", null, 1);
    }

    public static synchronized a a(Context context) {
        if (helper == null) {
            helper = new a(context);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
