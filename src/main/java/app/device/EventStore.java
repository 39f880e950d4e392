/*
 * Keeps queued analytics events in a SQLite database and turns them into JSON arrays for sending.
 * A static registry holds one reusable prototype per event type. DbHelper uses the registry to
 * create and rebuild tables. The read methods decode every row into the shared prototype before
 * serializing it. drainEventIntoPayload walks the types under a 200-row budget, and collectPack
 * gathers the rows tied to one session record and fills a duration record from them.
 */
package app.device;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class EventStore {
    /**
     * One prototype instance per event type, filled in the static block. Readers overwrite its
     * fields row by row, so two reads that use the same type at once would corrupt each other.
     */
    public static final HashMap<String, BaseEvent> eventTypes;
    public final DeviceIdLoader deviceIdLoader;
    public final DbHelper dbHelper;
    public final AppConfig config;
    public static int counter;

    public EventStore(Application application, DeviceIdLoader deviceIdLoader, AppConfig config) {
        // The database version is 29. Opening a file created with any other version goes through
        // onUpgrade or onDowngrade, which run a statement for each registered type and then
        // onCreate.
        this.dbHelper = new DbHelper(application, StringDecoder.decode(""), null, 29);
        this.deviceIdLoader = deviceIdLoader;
        this.config = config;
    }

    /**
     * Returns the index to resume from. If a type uses up the budget, the index stays on that
     * type, because it may still hold rows. Example with total 0 and three types: type 0 yields
     * 150 rows, leaving 50, so the index moves to 1. Type 1 yields 50, leaving 0, so the index
     * stays at 1 and 1 is returned. The next call passes total 1 to clear out[0].
     */
    public final int drainEventIntoPayload(BaseEvent[] typeFilter, int total, SQLiteDatabase db, String instanceTag, JSONArray[] out) {
        int typeIdx;
        int remaining;
        // entries before the start index are cleared; reading resumes from that index
        for (typeIdx = 0; typeIdx < total; typeIdx++) {
            out[typeIdx] = null;
        }
        // The 200-row budget is shared across all types. Each query is limited to whatever is left
        // of it.
        remaining = 200;
        JSONArray arr;
        long lastTs;
        while(remaining > 0 && typeIdx < typeFilter.length) {
            BaseEvent event = typeFilter[typeIdx];
            arr = new JSONArray();
            lastTs = 0;
            Cursor cur = null;
            try {
                cur = db.rawQuery(buildSelectSql(event, instanceTag, remaining), null);
                while(cur.moveToNext()) {
                    // Each row overwrites the same prototype, so toJson must run before the cursor
                    // advances.
                    event.fromCursor(cur);
                    if (Logger.debug) {
                        Logger.logDebug(StringDecoder.decode("") + instanceTag + StringDecoder.decode("") + event, null);
                    }

                    arr.put(event.toJson());
                    if (event.timestamp > lastTs)
                        lastTs = event.timestamp;
                }
                // When no row was read, or no timestamp was above 0, no delete statement runs and
                // the rows stay stored.
                if (lastTs > 0) {
                    db.execSQL(buildDeleteSql(event, instanceTag, lastTs));
                }
            } catch (Throwable error) {
                Logger.logException(error);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }

            Logger.logDebug(StringDecoder.decode("") + event +
                    StringDecoder.decode("") + arr.length()
                    + StringDecoder.decode("") + lastTs, null);
            out[typeIdx] = arr;
            remaining -= out[typeIdx].length();
            if(remaining > 0) typeIdx++;
        }
        return typeIdx;
    }

    public final String buildRangeClause(long epoch, int limit) {
        return StringDecoder.decode("") +
                limit + StringDecoder.decode("") + StringDecoder.decode("") +
                StringDecoder.decode("") + epoch;
    }

    /**
     * Returns query text built from the type, the instance tag and the row limit.
     * drainEventIntoPayload passes it to rawQuery with no bind arguments.
     */
    public final String buildSelectSql(BaseEvent event, String instanceTag, int limit) {
        return StringDecoder.decode("") +
                event.getEventType() + StringDecoder.decode("") + StringDecoder.decode("") +
                StringDecoder.decode("") + instanceTag + StringDecoder.decode("") + StringDecoder.decode("") +
                StringDecoder.decode("") + limit;
    }

    /**
     * Returns the statement that drainEventIntoPayload runs through execSQL after reading. It is
     * built from the type, the instance tag and the newest timestamp read.
     */
    public final String buildDeleteSql(BaseEvent event, String instanceTag, long epoch) {
        return StringDecoder.decode("") +
                event.getEventType() + StringDecoder.decode("") + StringDecoder.decode("") +
                StringDecoder.decode("") + instanceTag + StringDecoder.decode("") + StringDecoder.decode("") +
                StringDecoder.decode("") + epoch;
    }

    /**
     * The session record's eventName is the only bound argument. Rows whose isUnset is true go
     * into the returned array, and the other rows add their sequence to a duration sum. If any row
     * matched, a second statement with the same argument runs after reading. pack is filled only
     * when the array is non-empty, so matched rows that were all set leave it untouched.
     */
    public final JSONArray collectPack(EventRecord2 sestion, DurationRecord pack, CustomEvent event, SQLiteDatabase db) {
        String[] args = new String[1];
        boolean hasData = false;
        String eventName = sestion.eventName;
        args[0] = eventName;
        JSONArray arr = new JSONArray();
        long durSum = 0;
        Cursor cur = null;
        try {
            cur = db.rawQuery(StringDecoder.decode(""), args);
            while (cur.moveToNext()) {
                event.fromCursor(cur);
                if (Logger.debug) {
                    Logger.logDebug(StringDecoder.decode("") + (Object) args + StringDecoder.decode("") + event, null);
                }
                if (event.isUnset()) {
                    arr.put(event.toJson());
                } else {
                    durSum += event.sequence;
                }
                hasData = true;
            }
            if (hasData) {
                db.execSQL(StringDecoder.decode(""), args);
            }
        } catch (Throwable error) {
            Logger.logException(error);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        if (arr.length() > 0) {
            // The duration has a floor of 1000 ms. A sum of 400 becomes 1000, and a sum of 2500
            // stays 2500.
            if (durSum <= 1000) {
                durSum = 1000;
            }
            pack.durationMs = durSum;
            pack.eventName = sestion.eventName;
            pack.timestamp = sestion.timestamp;
            // Converts to whole seconds after adding the duration. For example, timestamp 5000
            // plus 2500 gives 7500, which becomes 7.
            pack.startTime = (sestion.timestamp + pack.durationMs) / 1000;

            pack.recordId = SessionTracker.nextId(this.config);
            pack.category = sestion.category;
            pack.label = sestion.label;
        }
        if (Logger.debug) {
            Logger.logDebug(StringDecoder.decode("") + pack + StringDecoder.decode("") + arr.length(), null);
        }
        return arr;
    }

    public static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory cursorFactory, int version) {
            // The cursorFactory argument is dropped in favour of null.
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                for (BaseEvent event : eventTypes.values()) {
                    String schema = event.buildSchema();
                    if (schema != null) {
                        db.execSQL(schema);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Throwable error) {
                Logger.logException(error);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception error) {
                    Logger.logException(error);
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.logInfo(StringDecoder.decode("") + oldVersion + StringDecoder.decode("") + newVersion, null);
            try {
                db.beginTransaction();
                for (BaseEvent event : eventTypes.values()) {
                    db.execSQL(StringDecoder.decode("") + event.getEventType());
                }
                db.setTransactionSuccessful();
            } catch (Throwable error) {
                Logger.logError("", error);
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception error) {
                    Logger.logException(error);
                }
            }
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A downgrade is handled exactly like an upgrade.
            onUpgrade(db, oldVersion, newVersion);
        }
    }

    static {
        StringDecoder.decode("");
        String str = AppLogRecord.tableName;
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        String str2 = AppLogRecord.tableName;
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        String str3 = AppLogRecord.tableName;
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        String str4 = AppLogRecord.tableName;
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");

        // Keys come from getEventType, except AppLogRecord, which is stored under
        // AppLogRecord.tableName. HashMap iteration order, as used by DbHelper, does not follow
        // this insertion order.
        eventTypes = new HashMap<>();
        BaseEvent event = new CustomEvent();
        eventTypes.put(event.getEventType(), event);
        event = new EventRecord();
        eventTypes.put(event.getEventType(), event);
        event = new ProfileRecord(null, false, null);
        eventTypes.put(event.getEventType(), event);
        event = new EventRecord2();
        eventTypes.put(event.getEventType(), event);
        event = new DurationRecord();
        eventTypes.put(event.getEventType(), event);
        event = new PageEvent();
        eventTypes.put(event.getEventType(), event);
        event = new JsonRecord("", new JSONObject());
        eventTypes.put(event.getEventType(), event);
        event = new AppLogRecord();
        eventTypes.put(AppLogRecord.tableName, event);
    }
}
