/*
 * Opens and maintains the app's SQLite database: the constructor fixes the application context and
 * schema version, onCreate builds a fresh schema, and onUpgrade replays every step from the stored
 * version forward. getReadableDatabase adds a setup pass that makes a directory and runs one
 * statement before handing out the database, and onConfigure may turn write-ahead logging off from
 * a stored setting.
 */
package app.cache.ipc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.log.Logger;
import download.settings.DownloadSettings;

import java.io.File;

/**
 * Database container and manager
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes the framework call onUpgrade with the stored version as oldVersion, so
     * each increase needs a new case at the end of onUpgrade.
     */
    private static final int DATABASE_VERSION = 15;
    public static volatile DatabaseHelper instance;
    /**
     * Set only when the setup pass in getReadableDatabase ends without an exception, so a failed
     * pass is tried again on the next call.
     */
    public boolean initialized = false;

    public DatabaseHelper() {
        super(DownloadManager2.getAppContext(), StringDecoder.decode(""), null, DATABASE_VERSION);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        Context context = DownloadManager2.getAppContext();

        if (!initialized && context != null) {
            try {
                String dirPath = StringDecoder.decode("") + context.getPackageName() + StringDecoder.decode("");
                File folder = new File(dirPath);
                if (!folder.exists()) folder.mkdir();
                // Opening the database runs onConfigure and, when needed, onCreate or onUpgrade
                // first, so the extra statement sees the current schema.
                SQLiteDatabase database = super.getReadableDatabase();
                database.execSQL(StringDecoder.decode(""));
                initialized = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return super.getReadableDatabase();
        }
        return super.getReadableDatabase();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // Any stored value above zero asks for write-ahead logging to be off; a missing setting
        // reads as 0.
        boolean disableWal = DownloadSettings.EMPTY.getInt(StringDecoder.decode(""), 0) > 0;

        // a positive setting turns write-ahead logging off on API level 28
        if (disableWal && Build.VERSION.SDK_INT == 28) {
            db.disableWriteAheadLogging();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecoder.decode(""));
        db.execSQL(StringDecoder.decode(""));
        db.execSQL(StringDecoder.decode(""));
    }

    /**
     * The base class throws on a downgrade; this override only logs, so a stored version above 15
     * no longer stops the database from opening.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (Logger.isDebugEnabled()) {
            Logger.debugDefault(StringDecoder.decode(""));
        }
    }

    /**
     * Database update call
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case ends with break, so execution starts at the stored version and falls through all
        // later cases; oldVersion 12, for example, runs two statements from case 12 and one each
        // from 13 and 14. A stored version outside 1 to 14 matches nothing.
        switch (oldVersion) {
            case 1:
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
            case 2:
                db.execSQL(StringDecoder.decode(""));
            case 3:
                db.execSQL(StringDecoder.decode(""));
            case 4:
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
            case 5:
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
            case 6:
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
            case 7:
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
            case 8:
                db.execSQL(StringDecoder.decode(""));
            case 9:
                db.execSQL(StringDecoder.decode(""));
            case 10:
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
            case 11:
                db.execSQL(StringDecoder.decode(""));
            case 12:
                db.execSQL(StringDecoder.decode(""));
                db.execSQL(StringDecoder.decode(""));
            case 13:
                db.execSQL(StringDecoder.decode(""));
            case 14:
                db.execSQL(StringDecoder.decode(""));
        }
    }
}
