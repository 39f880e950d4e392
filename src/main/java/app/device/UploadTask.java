/*
 * Runs a periodic job that turns stored events into upload packs and sends them to the configured
 * addresses. Each doFetch run first writes pack rows from the event tables inside one transaction,
 * at most once per configured wait. It then reads the pack rows back, posts each pack's bytes to
 * the send addresses in order, and sorts the packs by the returned code. Failed packs are
 * rewritten with a raised dataType, and those not of type 0 whose dataType has reached 5 are
 * handled like sent ones. lastCheckTime gates the packing step, while lastRunTime, set only when
 * every pack succeeded, drives getNextFetchTime.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.bytedance.embedapplog.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends FetchScheduler {

    /**
     * Static, so every instance shares it: getNextFetchTime overwrites its only slot with the
     * clamped wait, and getRetryIntervals hands out this same array.
     */
    public static final long[] intervals = new long[]{60000L};
    /**
     * Time of the last packing pass that found a session event; packing is skipped until the
     * configured wait has passed since it.
     */
    public long lastCheckTime;
    /**
     * Time of the last run in which every pack was counted as sent; getNextFetchTime adds the wait
     * to it.
     */
    public long lastRunTime;

    public UploadTask(EventDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public long getNextFetchTime() {
        // Reads the wait from prefs, with 30000 ms as the default, and keeps it only inside (0,
        // 60000]: 30000 is used as is, while 0, -5 or 120000 all become 60000. With lastRunTime
        // still 0, the returned time is the wait itself, so the job is already due.
        long batch = appState.appConfig.prefs.getLong(StringDecoder.decode(""), 30000L);
        if (batch <= 60000L && batch > 0) {
            intervals[0] = batch;
        } else {
            batch = 60000L;
            intervals[0] = batch;
        }
        return this.lastRunTime + batch;
    }

    @Override
    public long[] getRetryIntervals() {
        // Returns the shared array itself, so it holds whatever the latest getNextFetchTime call
        // stored, or 60000 before any call.
        return intervals;
    }

    @Override
    public boolean needsNetworkCheck() {
        return true;
    }

    @Override
    public String getTag() {
        return StringDecoder.decode("");
    }

    @Override
    public boolean doFetch() {
        // Packing runs only once the prefs wait has passed since lastCheckTime, and this value is
        // not clamped the way getNextFetchTime clamps it. Device data and a session tracker must
        // both be present, or packing is skipped and only the send step runs.
        if (System.currentTimeMillis() > this.lastCheckTime + this.appState.appConfig.prefs.getLong(StringDecoder.decode(""), 30000L)) {
            JSONObject jSONObject = this.appState.deviceIdLoader.getDataWithExtra();
            SessionTracker seesion = this.appState.sessionManager;
            if (seesion != null && jSONObject != null) {
                EventRecord2 sessionEv;
                // The session event reference is taken under the tracker's monitor; isLaunched is
                // read afterwards without that lock.
                synchronized (seesion) {
                    sessionEv = seesion.sessionEvent;
                }
                if (sessionEv != null) {
                    EventStore eventStore = this.appState.eventStore;
                    boolean isLaunch = seesion.isLaunched;
                    Objects.requireNonNull(eventStore);

                    // Templates are looked up by name in the static registry and cast to their
                    // record classes; packEv must be non-null for setFields below.
                    ProfileRecord pageEv = (ProfileRecord) EventStore.eventTypes.get(StringDecoder.decode(""));
                    EventRecord eventEv = (EventRecord) EventStore.eventTypes.get(StringDecoder.decode(""));
                    JsonRecord launchEv = (JsonRecord) EventStore.eventTypes.get(StringDecoder.decode(""));
                    PageEvent packEv = (PageEvent) EventStore.eventTypes.get(StringDecoder.decode(""));
                    ContentValues cv = new ContentValues();
                    SQLiteDatabase database = null;
                    try {
                        database = eventStore.dbHelper.getWritableDatabase();
                        // All pack inserts of this pass share one transaction.
                        // setTransactionSuccessful is reached only if nothing threw, so
                        // endTransaction in the finally block keeps either every insert or none.
                        database.beginTransaction();
                        BaseEvent[] types = new BaseEvent[]{eventEv, pageEv, launchEv};
                        JSONArray[] batches = new JSONArray[3];
                        // drainEventIntoPayload fills batches from the three event types, starting
                        // at index 0, and returns the index to continue from; the loop below
                        // repeats until that index reaches 3.
                        int index = eventStore.drainEventIntoPayload(types, 0, database, sessionEv.eventName, batches);
                        // The first pack also carries the session when it has not been reported yet
                        if ((batches[0] != null && batches[0].length() > 0)
                                || (batches[1] != null && batches[1].length() > 0)
                                || (batches[2] != null && batches[2].length() > 0)
                                || (!sessionEv.running && isLaunch)) {
                            long ts = System.currentTimeMillis();
                            // The session record goes into this pack only when the session is
                            // launched but not yet marked running; setting running afterwards
                            // keeps later runs from attaching it again.
                            EventRecord2 sessionRecord = !sessionEv.running && isLaunch ? sessionEv : null;
                            packEv.setFields(ts, jSONObject, sessionRecord, null, null, batches[0], batches[1], batches[2]);
                            // The same ContentValues object is passed in each time, and the
                            // returned one is used for the insert.
                            cv = packEv.toContentValues(cv);
                            database.insert(StringDecoder.decode(""), null, cv);
                            if (Logger.debug && !sessionEv.running && isLaunch) {
                                Logger.logDebug(StringDecoder.decode("") + sessionEv.eventName + StringDecoder.decode("") + isLaunch, null);
                            }
                            sessionEv.running = true;
                        }
                        // Follow-up packs carry no session and are written only when the first or
                        // second batch has entries.
                        while (index < 3) {
                            index = eventStore.drainEventIntoPayload(types, index, database, sessionEv.eventName, batches);
                            if ((batches[0] != null && batches[0].length() > 0) || (batches[1] != null && batches[1].length() > 0)) {
                                long ts = System.currentTimeMillis();
                                packEv.setFields(ts, jSONObject, null, null, null, batches[0], batches[1], batches[2]);
                                cv = packEv.toContentValues(cv);
                                database.insert(StringDecoder.decode(""), null, cv);
                            }
                        }
                        database.setTransactionSuccessful();
                    } catch (Exception e5) {
                        Logger.logException(e5);
                    } finally {
                        if (database != null) {
                            try {
                                database.endTransaction();
                            } catch (Exception dex) {
                                Logger.logException(dex);
                            }
                        }
                    }
                    // Set after the finally block, so a pass whose transaction threw still waits a
                    // full interval before packing again.
                    this.lastCheckTime = System.currentTimeMillis();
                }
            }
        }
        EventStore pendingStore = this.appState.eventStore;
        Objects.requireNonNull(pendingStore);

        // The template is copied for each row so that every list entry is its own object. A query
        // error is logged, and the rows read so far are still sent.
        ArrayList<PageEvent> events = new ArrayList<>();
        PageEvent evt = (PageEvent) EventStore.eventTypes.get(StringDecoder.decode(""));
        Cursor c = null;
        try {
            c = pendingStore.dbHelper.getWritableDatabase().rawQuery(StringDecoder.decode(""), null);
            while (c.moveToNext()) {
                evt = (PageEvent) evt.copy();
                evt.fromCursor(c);
                events.add(evt);
            }
        } catch (Throwable th3) {
            Logger.logException(th3);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Logger.logDebug(StringDecoder.decode("") + events.size() + StringDecoder.decode("") + events, null);

        ArrayList<PageEvent> successEvents = new ArrayList<>(events.size());
        ArrayList<PageEvent> failedEvents = new ArrayList<>(events.size());

        EventDispatcher dispatcher = this.appState;
        JSONObject body = dispatcher.deviceIdLoader.getValidData();
        String[] sendUri = dispatcher.getUriConfig().getSendUris();
        String[] sendUris = new String[sendUri.length];
        // The suffix follows the encryption-and-compression flag. Each base address gets it
        // appended, is expanded with device data and app params, and is stripped of the keys in
        // HttpUtil.paramKeys, so sendUris stays index-aligned with sendUri.
        String suffix = AppLog.getEncryptAndCompress() ? StringDecoder.decode("") : StringDecoder.decode("");
        for (int i = 0; i < sendUri.length; i++) {
            String baseUrl = sendUri[i] + suffix;
            sendUris[i] = UrlBuilder.buildUrl(dispatcher.application, body, baseUrl, true, AppLog.getIAppParam());
            sendUris[i] = HttpUtil.filterQuery(sendUris[i], HttpUtil.paramKeys);
        }
        for (int i = 0; i < events.size(); i++) {
            PageEvent evt2 = events.get(i);
            byte[] content = evt2.dataBlob;
            AppConfig appConfig = this.appState.appConfig;

            // The single header chosen here follows the same flag as the address suffix.
            HashMap<String, String> headers = new HashMap<>(2);
            if (AppLog.getEncryptAndCompress()) {
                headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            // Try each send address until one answers
            String response = null;
            for (int j = 0; j < sendUris.length; j++) {
                response = HttpUtil.request(1, sendUris[j], headers, content);
                if (!TextUtils.isEmpty(response)) {
                    break;
                }
            }
            JSONObject jo = null;
            int code = 0;
            // code stays 0 for an empty reply, or for a reply that fails to parse as JSON, and
            // that marks the pack as failed. A 200 is kept only when two further string fields
            // both match; otherwise code is replaced with a value parsed from a decoded string.
            if (!TextUtils.isEmpty(response)) {
                try {
                    jo = new JSONObject(response);
                    code = jo.optInt(StringDecoder.decode(""));
                    if (code == 200) {
                        if (StringDecoder.decode("").equals(jo.optString(StringDecoder.decode("")))) {
                            if (StringDecoder.decode("").equals(jo.optString(StringDecoder.decode("")))) {
                                code = 200;
                            } else {
                                code = Integer.valueOf(StringDecoder.decode(""));
                            }
                        } else {
                            code = Integer.valueOf(StringDecoder.decode(""));
                        }
                    }
                } catch (JSONException e2) {
                    Logger.logException(e2);
                }
            }
            if (code == 200) {
                try {
                    // code 200 is only set after jo was parsed, so jo is not null here. A positive
                    // time difference is stored, together with the current time in seconds, in
                    // HttpUtil.sharedJson, replacing any earlier value; 0 or a missing field
                    // leaves it unchanged.
                    long timeDiffMs = jo.optLong(StringDecoder.decode(""));
                    if (timeDiffMs > 0) {
                        JSONObject sessionJo = new JSONObject();
                        sessionJo.put(StringDecoder.decode(""), timeDiffMs);
                        sessionJo.put(StringDecoder.decode(""), System.currentTimeMillis() / 1000);
                        HttpUtil.sharedJson = sessionJo;
                    }
                } catch (Exception e3) {
                    Logger.logException(e3);
                }
                JSONObject jo2 = jo.optJSONObject(StringDecoder.decode(""));
                if (jo2 != null) {
                    // Names from two arrays in the nested object are gathered into sets, skipping
                    // null and empty entries; a missing array counts as zero entries.
                    JSONArray jsonArray = jo2.optJSONArray(StringDecoder.decode(""));
                    int count = jsonArray != null ? jsonArray.length() : 0;
                    HashSet<String> hashSet = new HashSet<>(count);
                    for (int j = 0; j < count; j++) {
                        String name = jsonArray.optString(j, null);
                        if (!TextUtils.isEmpty(name)) {
                            hashSet.add(name);
                        }
                    }
                    JSONArray jsonArray2 = jo2.optJSONArray(StringDecoder.decode(""));
                    int count2 = jsonArray2 != null ? jsonArray2.length() : 0;
                    HashSet<String> hashSet2 = new HashSet<>(count2);
                    for (int j = 0; j < count2; j++) {
                        String name = jsonArray2.optString(j, null);
                        if (!TextUtils.isEmpty(name)) {
                            hashSet2.add(name);
                        }
                    }

                    Objects.requireNonNull(appConfig);

                }
            }
            if (code == 200) {
                successEvents.add(evt2);
            } else {
                // The reply code is kept on the failed pack in reserved and later serves as its
                // grouping key.
                evt2.reserved = code;
                failedEvents.add(evt2);
            }
        }
        // The store is touched only when at least one pack was tried; with no pack rows the method
        // goes straight to the summary.
        if (successEvents.size() > 0 || failedEvents.size() > 0) {
            EventStore eventStore = this.appState.eventStore;
            Objects.requireNonNull(eventStore);
            Logger.logDebug(StringDecoder.decode("") + successEvents + StringDecoder.decode("") + failedEvents, null);

            HashMap<Integer, HashMap<Integer, Set<Long>>> failedMaxLaunchEvent = new HashMap<>();
            HashMap<Integer, HashMap<Integer, Set<Long>>> hashMap2 = new HashMap<>();
            HashMap<Integer, HashMap<Long, Set<Long>>> succesMaxLaunchEvent = new HashMap<>();
            HashMap<Integer, HashMap<Long, Set<Long>>> hashMap4 = new HashMap<>();
            HashMap<Integer, ArrayList<Long>> hashMap5 = new HashMap<>();
            if (successEvents.size() > 0) {
                for (int i = 0; i < successEvents.size(); i++) {
                    PageEvent sentEvent = successEvents.get(i);
                    if (sentEvent.dataType == 0) {
                        PageEvent launchEvent = successEvents.get(i);
                    } else {
                        PageEvent otherEvent = successEvents.get(i);
                    }
                }
            }
            // Events that failed too often are dropped together with the sent ones
            Iterator<PageEvent> it = failedEvents.iterator();
            while (it.hasNext()) {
                PageEvent failedEvent = it.next();
                // Failed packs with dataType 0 always stay in the failed list. Others move to
                // successEvents once dataType is 5 or more: a value of 5 moves, while 4 stays and
                // is raised to 5 below.
                if (failedEvent.dataType == 0) {
                    if (failedMaxLaunchEvent.get(failedEvent.reserved) == null) {
                        failedMaxLaunchEvent.put(failedEvent.reserved, new HashMap<>());
                    }
                } else if (failedEvent.dataType + 1 > 5) {
                    successEvents.add(failedEvent);
                    it.remove();
                }
            }
            SQLiteDatabase database2 = null;
            try {
                database2 = eventStore.dbHelper.getWritableDatabase();
                database2.beginTransaction();
                // Every pack in successEvents, including those moved above, gets the decoded
                // statement run with its timestamp as the only argument.
                Iterator<PageEvent> it2 = successEvents.iterator();
                while (it2.hasNext()) {
                    PageEvent successE = it2.next();
                    database2.execSQL(StringDecoder.decode(""), new String[]{String.valueOf(successE.timestamp)});
                }
                for (PageEvent failedE : failedEvents) {
                    // The pre-increment raises dataType on the object itself before
                    // buildRangeClause builds the statement, so a pack that failed with 1 is
                    // rewritten with 2.
                    String failedSql = eventStore.buildRangeClause(failedE.timestamp, ++failedE.dataType);
                    database2.execSQL(failedSql);
                }
                // Both groups of statements are kept or dropped together by this one transaction.
                database2.setTransactionSuccessful();
            } catch (Throwable th6) {
                Logger.logException(th6);
            } finally {
                if (database2 != null) {
                    try {
                        database2.endTransaction();
                    } catch (Exception dex) {
                        Logger.logException(dex);
                    }
                }
            }
        }
        // Logs the count of sent-or-dropped packs and then the total, separated by a space.
        String summary = StringDecoder.decode("") + successEvents.size() + " " + events.size();
        Logger.logInfo(summary, null);
        // Any pack left in failedEvents makes the counts differ and returns false without moving
        // lastRunTime; with no pack rows both counts are 0, so the run counts as a success.
        if (successEvents.size() != events.size()) {
            return false;
        }
        this.lastRunTime = System.currentTimeMillis();
        return true;
    }
}
