/*
 * Runs as a scheduled job that moves stored session records into packed rows, one run at most a
 * minute after the previous one finishes. doFetch first sends a launch bundle from the session
 * tracker to AppLog and flushes it, if one is ready. It then reads session rows inside one
 * database transaction. For each row it pulls in the row's duration records and up to three kinds
 * of queued events, and writes them as one or more new rows. It ends with one statement bound to
 * the oldest and newest timestamps it read.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.bytedance.embedapplog.AppLog;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFlushTask extends FetchScheduler {
    /**
     * Single retry interval of 60000 ms handed to the scheduler through getRetryIntervals.
     */
    public static final long[] retryDelays = new long[]{60000};
    /**
     * Set at the end of every doFetch that gets past the device-id checks, whether or not it
     * succeeded; the early returns leave it unchanged.
     */
    public long lastRunTime;

    public EventFlushTask(EventDispatcher eventDispatcher) {
        super(eventDispatcher);
    }

    @Override
    public long getNextFetchTime() {
        // Example: a run that ended at 1000000 ms makes the next one due at 1060000 ms.
        return this.lastRunTime + 60000;
    }

    @Override
    public long[] getRetryIntervals() {
        return retryDelays;
    }

    @Override
    public boolean doFetch() {
        Cursor cursor = null;
        long currentTimeMillis = System.currentTimeMillis();
        SessionTracker sessionTracker = this.appState.sessionManager;
        if (sessionTracker != null) {
            // A null bundle means there is nothing to report, so the event and flush are skipped;
            // this part runs even when the id checks below stop the rest.
            Bundle bundle = sessionTracker.buildLaunchBundle(currentTimeMillis, 50000L);
            if (bundle != null) {
                AppLog.onEventV3(StringDecoder.decode(""), bundle);
                AppLog.flush();
            }
        }
        // A status of 0 stops the run before any database work.
        if (this.appState.deviceIdLoader.getIdStatus() == 0) {
            return false;
        }
        JSONObject header = this.appState.deviceIdLoader.getDataWithExtra();
        if (header == null) {
            Logger.logException(null);
            return false;
        } else {
            EventRecord2 eventRecord2;
            DurationRecord durationRecord;
            CustomEvent customEvent;
            ProfileRecord profileRecord;
            EventRecord eventRecord;
            JsonRecord jsonRecord;
            PageEvent styleRecord;
            // Sentinels: if no row passes the loop, both keep these values and the closing
            // statement at the end is skipped.
            long minKey = Long.MAX_VALUE;
            long maxKey = Long.MIN_VALUE;
            ContentValues contentValues;
            SQLiteDatabase db = null;
            boolean success = false;
            EventStore eventStore = this.appState.eventStore;
            // Throws before the try block, so a null store is not caught by the handler below.
            Objects.requireNonNull(eventStore);
            HashMap<String, BaseEvent> allEventRecords = EventStore.eventTypes;
            // The record objects come from a shared static map and are reused for every row, with
            // fields overwritten by fromCursor and setFields, so they are not safe to hold across
            // iterations.
            eventRecord2 = (EventRecord2) allEventRecords.get(StringDecoder.decode(""));
            durationRecord = (DurationRecord) allEventRecords.get(StringDecoder.decode(""));
            customEvent = (CustomEvent) allEventRecords.get(StringDecoder.decode(""));
            profileRecord = (ProfileRecord) allEventRecords.get(StringDecoder.decode(""));
            eventRecord = (EventRecord) allEventRecords.get(StringDecoder.decode(""));
            jsonRecord = (JsonRecord) allEventRecords.get(StringDecoder.decode(""));
            styleRecord = (PageEvent) allEventRecords.get(StringDecoder.decode(""));
            contentValues = new ContentValues();
            try {
                db = eventStore.dbHelper.getWritableDatabase();
                // All inserts and the closing statement commit together; any exception skips
                // setTransactionSuccessful, so endTransaction rolls everything back.
                db.beginTransaction();
                cursor = db.rawQuery(StringDecoder.decode(""), null);
                JSONObject baseHeader = header;
                while (cursor.moveToNext()) {
                    eventRecord2.fromCursor(cursor);
                    // records of the running session are skipped
                    if (TextUtils.equals(eventRecord2.eventName, EventDispatcher.instance != null && EventDispatcher.instance.sessionManager != null ? EventDispatcher.instance.sessionManager.sessionId : null)) {
                        continue;
                    }
                    // Resets the header each row so an override built for an earlier row does not
                    // carry over.
                    header = baseHeader;
                    // When the row's label or level differs from the loader's current values, a
                    // copy of the header gets the row's values, leaving baseHeader untouched for
                    // later rows.
                    boolean sameLabel = TextUtils.equals(eventRecord2.label3, eventStore.deviceIdLoader.getStringFromData());
                    if (!sameLabel || eventRecord2.level != eventStore.deviceIdLoader.getIntFromData()) {
                        JSONObject customInfo = new JSONObject();
                        AppInfoUtils.mergeJson(customInfo, header);
                        customInfo.put(StringDecoder.decode(""), eventRecord2.label3);
                        customInfo.put(StringDecoder.decode(""), eventRecord2.level);
                        header = customInfo;
                    }
                    // Example: rows with timestamps 100, 50 and 200 leave minKey 50 and maxKey
                    // 200.
                    long timestamp = eventRecord2.timestamp;
                    if (timestamp < minKey) {
                        minKey = timestamp;
                    }
                    if (timestamp > maxKey) {
                        maxKey = timestamp;
                    }
                    JSONArray durations = eventStore.collectPack(eventRecord2, durationRecord, customEvent, db);
                    int maxKind = 3;
                    // The three event kinds are read in this order. The call starting at kind 0
                    // fills selectEventList and returns the kind to resume from.
                    BaseEvent[] selectTypes = new BaseEvent[]{eventRecord, profileRecord, jsonRecord};
                    JSONArray[] selectEventList = new JSONArray[maxKind];
                    int kind = eventStore.drainEventIntoPayload(selectTypes, 0, db, eventRecord2.eventName, selectEventList);
                    // With no durations, the session record is flagged and packed itself.
                    // Otherwise the duration record and its array take its place.
                    if (!(durations.length() > 0)) {
                        eventRecord2.flagged = true;
                        styleRecord.setFields(eventRecord2.timestamp, header, eventRecord2, null, null, selectEventList[0], selectEventList[1], selectEventList[2]);
                    } else {
                        styleRecord.setFields(eventRecord2.timestamp, header, null, durationRecord, durations, selectEventList[0], selectEventList[1], selectEventList[2]);
                    }
                    if (Logger.debug) {
                        Logger.logDebug(StringDecoder.decode("") + (durations.length() <= 0) + StringDecoder.decode("") + eventRecord2.eventName, null);
                    }
                    contentValues = styleRecord.toContentValues(contentValues);
                    db.insert(StringDecoder.decode(""), null, contentValues);
                    // loadEvents returns the kind to continue from; keep going until all kinds are read
                    while (kind < maxKind) {
                        kind = eventStore.drainEventIntoPayload(selectTypes, kind, db, eventRecord2.eventName, selectEventList);
                        if (selectEventList[0] != null || selectEventList[1] != null || selectEventList[2] != null) {
                            styleRecord.setFields(eventRecord2.timestamp, header, null, null, null, selectEventList[0], selectEventList[1], selectEventList[2]);
                            contentValues = styleRecord.toContentValues(contentValues);
                            db.insert(StringDecoder.decode(""), null, contentValues);
                        }
                    }
                }
                // Both bounds are bound as strings.
                if (!(minKey == Long.MAX_VALUE || maxKey == Long.MIN_VALUE)) {
                    db.execSQL(StringDecoder.decode(""), new String[]{String.valueOf(minKey), String.valueOf(maxKey)});
                }
                db.setTransactionSuccessful();
                success = true;
            } catch (Exception ex) {
                Logger.logException(ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception ex) {
                        Logger.logException(ex);
                    }
                }
            }
            // Stamped after the transaction ends, so the next run is due a minute after this one
            // finished.
            this.lastRunTime = System.currentTimeMillis();
            return success;
        }
    }

    @Override
    public boolean needsNetworkCheck() {
        // The job only reads and writes the local database, so the scheduler need not check
        // connectivity first.
        return false;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }
}
