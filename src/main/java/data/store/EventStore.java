package data.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.model.EventRecord;

/** Stores events in the table DatabaseHelper creates and looks them up by key. */
public class EventStore {
    public static final String TABLE = "events";

    public void save(SQLiteDatabase db, EventRecord record) {
        if (db == null || record == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("key", record.key);
        values.put("body", record.body);
        values.put("time", record.time);
        try {
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException ignored) {
            // the table was not created
        }
    }

    public boolean exists(SQLiteDatabase db, String key) {
        if (db == null || key == null) {
            return false;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{"key"}, "key = ?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
