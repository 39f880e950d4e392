/*
 * Keeps pending package-clean statistics in a per-process SQLite database until they are sent.
 * getInstance creates one shared helper, onCreate creates the single table, and insertStatistic
 * adds a row for each deletion outcome. loadAndClearStatistics reads every row into models and
 * then deletes them all. Database errors in both paths are logged rather than thrown, so callers
 * get no failure signal.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.CloseUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceUtils;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDbHelper extends SQLiteOpenHelper {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built helper to
     * other threads.
     */
    private static volatile StatisticsDbHelper instance;

    private StatisticsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static StatisticsDbHelper getInstance(Context context) {
        // Double-checked so that only the first calls take the class lock; the helper that call
        // creates, with its database name, is kept for every later call.
        if (instance == null) {
            synchronized (StatisticsDbHelper.class) {
                if (instance == null) {
                    // The application context avoids holding a shorter-lived caller, and putting
                    // the process name in the file name gives each process its own database.
                    instance = new StatisticsDbHelper(context.getApplicationContext(),
                            StringDecoder.decode("") + DeviceUtils.getProcessName(context) + StringDecoder.decode(""), null, 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created.
        db.execSQL(StringDecoder.decode(""));
    }

    /**
     * Empty, so raising the version number would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Builds the row before opening the database; if opening or inserting throws, the row is
     * logged and dropped.
     */
    public void insertStatistic(String accessKey, String channel, int cleanType, int statsType, long version, int errCode, String errMsg,
                                long cleanDuration, int cleanStrategy) {
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder.decode(""), accessKey);
        cv.put(StringDecoder.decode(""), channel);
        cv.put(StringDecoder.decode(""), cleanType);
        cv.put("", statsType);
        cv.put("", version);
        cv.put("", errCode);
        cv.put(StringDecoder.decode(""), errMsg);
        cv.put(StringDecoder.decode(""), cleanDuration);
        cv.put("", cleanStrategy);
        try {
            db = getWritableDatabase();
            db.insert(StringDecoder.decode(""), null, cv);
        } catch (Exception e) {
            GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    public List<StatisticModel.PackageStatisticModel> loadAndClearStatistics() {
        List<StatisticModel.PackageStatisticModel> models = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getWritableDatabase();
            // All-null arguments select every row of the table in no particular order.
            cursor = db.query(StringDecoder.decode(""), null, null, null, null, null, null);
            if (cursor == null) {
                // A null cursor yields an empty list and deletes nothing.
                return models;
            }
            while (cursor.moveToNext()) {
                String accessKey = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String channel = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                int cleanType = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                int statsType = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                long version = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                int errCode = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                String errMsg = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                int cleanStrategy = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                long cleanDuration = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));

                StatisticModel.PackageStatisticModel model = new StatisticModel.PackageStatisticModel();
                model.accessKey = accessKey;
                model.channel = channel;
                model.statsType = statsType;
                model.id = version;
                // Error code 0 marks success and becomes null in the model; any other code becomes
                // its decimal string, such as "601".
                model.errCode = (errCode == 0) ? null : (errCode + "");
                model.errMsg = errMsg;
                model.cleanType = cleanType;
                model.cleanDuration = cleanDuration;
                model.cleanStrategy = cleanStrategy;
                models.add(model);
            }
            // The delete runs only after every row was read, so if reading throws, the rows stay
            // for a later call while the models read so far are still returned.
            db = getWritableDatabase();
            db.delete(StringDecoder.decode(""), null, null);
        } catch (Exception e) {
            GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        // Runs on the normal and the exception path alike, after the try block, so the cursor is
        // closed in both cases.
        CloseUtils.close(cursor);
        return models;
    }
}
