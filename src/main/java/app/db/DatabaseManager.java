/*
 * Lazily created singleton that owns the writable database and an EventStore. init must run before
 * save or isCached do any work; until then, save is a no-op and isCached returns false. Both of
 * those methods synchronize on the instance.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.ErrorReporter;
import app.db.model.EventRecord;
import data.store.EventStore;

import java.util.Objects;

public class DatabaseManager {

    public volatile static DatabaseManager instance;
    public SQLiteDatabase db;
    public EventStore store;

    public DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        // Double-checked locking: the volatile field plus the class lock ensure only one instance
        // is created when first calls race.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // If opening the database throws, db stays null, but store is still created below. Later
        // save and isCached calls then pass a null db to the store.
        try {
            db = new DatabaseHelper(context)
                    .getWritableDatabase();
        } catch (Throwable e) {
            Objects.requireNonNull(ErrorReporter.reporter);
        }
        store = new EventStore();
    }

    public synchronized void save(EventRecord record) {
        if (store != null) {
            store.save(db, record);
        }
    }

    public synchronized boolean isCached(String key) {
        if (store != null) {
            return store.exists(db, key);
        }
        return false;
    }
}
