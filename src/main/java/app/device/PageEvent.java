/*
 * PageEvent bundles a session record, an activity duration and several JSON arrays into one upload
 * payload. setFields fills it in memory. toJsonObject builds the payload, and fillContentValues
 * stores it encrypted as a blob. Rows read back through fromCursor hold only the timestamp, the
 * blob and a type, and every structured part is cleared. Building the payload can change
 * launchList, since page times are merged into it.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.text.StringAppender;
import app.crypto2.StringDecoder;

public class PageEvent extends BaseEvent {

    public JSONObject extras;

    @Override
    @NonNull
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        timestamp = cursor.getLong(0);
        dataBlob = cursor.getBlob(1);
        dataType = cursor.getInt(2);
        // The structured parts are nulled so nothing from a previously reused instance stays
        // attached to the row just read.
        extras = null;
        session = null;
        activity = null;
        pageTimes = null;
        pagesList = null;
        launchList = null;
        eventList = null;
        return this;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues cv) {
        // The stored time is the current wall clock at write time, not the timestamp field.
        cv.put(StringDecoder.decode(""), System.currentTimeMillis());
        // The whole payload from toJson() is turned into a string and encrypted before it is
        // stored, so the blob column holds the full event.
        byte[] encryptedData = AppLog.toEncryptByte(toJson().toString());
        cv.put(StringDecoder.decode(""), encryptedData);
    }

    @Override
    public void readJson(@NonNull JSONObject json) {
        Logger.logException(null);
    }

    @Override
    public String[] getColumns() {
        return new String[]{
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };
    }

    @Override
    public BaseEvent parseJson(@NonNull JSONObject json) {
        Logger.logException(null);
        return null;
    }

    public EventRecord2 session;
    public DurationRecord activity;
    public JSONArray pageTimes;
    public JSONArray pagesList;
    public JSONArray launchList;
    public JSONArray eventList;

    private void writeSessionJson(JSONObject json) throws
            JSONException {
        if (session != null) {
            JSONArray array = new JSONArray();
            array.put(session.toJson());
            json.put(StringDecoder.decode(""), array);
        }
    }

    private void writePageJson(JSONObject json) throws
            JSONException {
        // Each pageTimes entry must be a JSON string whose inner field is itself a JSON string.
        // Invalid text throws JSONException and aborts the whole payload.
        if (activity != null) {
            JSONObject page = activity.toJson();
            int pageTimeLength = pageTimes != null ? pageTimes.length() : 0;
            JSONArray pageTime = new JSONArray();
            for (int i = 0; i < pageTimeLength; i++) {
                JSONArray array = new JSONArray();
                String oneJson = pageTimes.optString(i);
                JSONObject oneJsonObject = new JSONObject(oneJson);
                oneJsonObject = new JSONObject(oneJsonObject.optString(StringDecoder.decode("")));
                array.put(0, oneJsonObject.optString(StringDecoder.decode(""), ""));
                // round up to whole seconds
                array.put(1, (oneJsonObject.optInt(StringDecoder.decode(""), 0) +
                        999) / 1000);
                pageTime.put(array);
            }
            if (pageTimeLength > 0) {
                page.put(StringDecoder.decode(""), pageTime);
            }
            JSONArray pageArray = new JSONArray();
            pageArray.put(page);
            json.put(StringDecoder.decode(""), pageArray);
        }
    }


    private void writePagesJson(JSONObject json) throws
            JSONException {
        int pagesLength = pagesList != null ? pagesList.length() : 0;
        if (pagesLength > 0) {
            json.put(StringDecoder.decode(""), pagesList);
        }
    }

    private void writeLaunchJson(JSONObject json) throws
            JSONException {
        int pageTimeLength = pageTimes != null ? pageTimes.length() : 0;
        // With no launchList, it simply points at the pageTimes array itself. Otherwise the page
        // times are appended into the existing launchList, changing the array passed to setFields.
        if (null == launchList) {
            launchList = pageTimes;
        } else if (pageTimeLength > 0) {
            for (int i = 0; i < pageTimeLength; i++) {
                launchList.put(pageTimes.get(i));
            }
        }
        int launchLength = launchList != null ? launchList.length() : 0;
        if (launchLength > 0) {
            json.put(StringDecoder.decode(""), launchList);
        }
    }

    private void writeEventJson(JSONObject json) throws
            JSONException {
        int eventsLength = eventList != null ? eventList.length() : 0;
        if (eventsLength > 0) {
            json.put(StringDecoder.decode(""), eventList);
        }
    }

    @Override
    public JSONObject toJsonObject() throws
            JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), StringDecoder.decode(""));
        json.put(StringDecoder.decode(""), extras);
        json.put(StringDecoder.decode(""), HttpUtil.sharedJson);

        writeSessionJson(json);
        writePageJson(json);

        // Lengths are taken around the writers for the summary log. launchLength is read after
        // writeLaunchJson, so it counts the merged page times, for example 2 launches plus 3 page
        // times gives 5.
        int pageTimeLength = pageTimes != null ? pageTimes.length() : 0;
        int pagesLength = pagesList != null ? pagesList.length() : 0;
        writePagesJson(json);

        writeLaunchJson(json);
        int launchLength = launchList != null ? launchList.length() : 0;

        int eventsLength = eventList != null ? eventList.length() : 0;
        writeEventJson(json);

        // The summary log lists the session, the activity and the four array sizes, so the payload
        // contents can be checked without dumping it.
        StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode(""));
        StringAppender.appendObject(stringBuilder, session != null ? session : StringDecoder.decode(""), "");
        stringBuilder.append(activity != null ? activity : StringDecoder.decode(""));
        stringBuilder.append(StringDecoder.decode(""));
        stringBuilder.append(pageTimeLength).append(StringDecoder.decode(""));
        stringBuilder.append(pagesLength).append(StringDecoder.decode(""));
        stringBuilder.append(launchLength).append(StringDecoder.decode(""));
        stringBuilder.append(StringDecoder.decode(""));
        stringBuilder.append(eventsLength).append(StringDecoder.decode(""));
        Logger.logInfo(stringBuilder.toString(), null);
        return json;
    }

    @Override
    @NonNull
    public String getEventType() {
        return StringDecoder.decode("");
    }

    public void setFields(long timestamp, JSONObject extras, EventRecord2 session, DurationRecord activity,
                          JSONArray pageTimes, JSONArray pagesList, JSONArray launchList, JSONArray eventList) {
        this.timestamp = timestamp;
        this.extras = extras;
        this.session = session;
        this.activity = activity;
        // pageTimes is kept only when neither string-containment check matches. Otherwise it is
        // null, which also drops the page time pairs and stops them being merged into launchList.
        if (!StringDecoder.decode("").contains(StringDecoder.decode(""))
                && !StringDecoder.decode("").contains(StringDecoder.decode(""))) {
            this.pageTimes = pageTimes;
        } else {
            this.pageTimes = null;
        }
        this.pagesList = pagesList;
        this.launchList = launchList;
        this.eventList = eventList;
    }

    public byte[] dataBlob;
    public int dataType;
    public int reserved;
}
