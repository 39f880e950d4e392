/*
 * CustomEvent is one analytics event that moves between a database row, ContentValues, a stored
 * JSON form and the upload JSON. It uses the inherited timestamp, recordId, eventName, tag and
 * date fields, plus its own page key, session id, sequence and type. fromCursor and parseJson fill
 * the fields and return this, so one instance can be reused for the next row. fillContentValues
 * and the two JSON writers go the other way. toJsonObject builds the upload shape, with the page,
 * session and type values nested in a separate params object.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.text.StringAppender;
import app.crypto2.StringDecoder;

public class CustomEvent extends BaseEvent {

    @Override
    @NonNull
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        timestamp = cursor.getLong(0);
        recordId = cursor.getLong(1);
        eventName = cursor.getString(2);
        tag = cursor.getString(3);
        pageKey = cursor.getString(4);
        sessionId = cursor.getString(5);
        sequence = cursor.getLong(6);
        eventType = cursor.getInt(7);
        return this;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues cv) {
        String timestampKey = StringDecoder.decode("");
        // Each StringAppender.putLong call returns the string that is then used as the next key,
        // so these puts form a chain and their order matters.
        String recordIdKey = StringAppender.putLong(timestamp, cv, timestampKey, "");
        cv.put(StringAppender.putLong(recordId, cv, recordIdKey, ""), eventName);
        cv.put(StringDecoder.decode(""), tag);
        cv.put(StringDecoder.decode(""), pageKey);
        cv.put(StringDecoder.decode(""), sessionId);
        String sequenceKey = StringDecoder.decode("");
        // The event type is boxed explicitly so the Integer overload of ContentValues.put is
        // chosen.
        cv.put(StringAppender.putLong(sequence, cv, sequenceKey, ""), Integer.valueOf(eventType));
    }

    @Override
    public void readJson(@NonNull JSONObject json) throws
            JSONException {
        json.put(StringDecoder.decode(""), pageKey);
        json.put(StringDecoder.decode(""), sessionId);
        json.put(StringDecoder.decode(""), sequence);
        json.put(StringDecoder.decode(""), timestamp);
        json.put(StringDecoder.decode(""), eventName);
        json.put(StringDecoder.decode(""), recordId);
        json.put(StringDecoder.decode(""), eventType);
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
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
        };
    }

    @Override
    public BaseEvent parseJson(@NonNull JSONObject json) {
        timestamp = json.optLong(StringDecoder.decode(""), 0L);
        recordId = json.optLong(StringDecoder.decode(""), 0L);
        eventName = json.optString(StringDecoder.decode(""), null);
        pageKey = json.optString(StringDecoder.decode(""), null);
        sessionId = json.optString(StringDecoder.decode(""), null);
        sequence = json.optLong(StringDecoder.decode(""), 0);
        eventType = json.optInt(StringDecoder.decode(""), 0);
        return this;
    }

    @Override
    public JSONObject toJsonObject() throws
            JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), timestamp);
        json.put(StringDecoder.decode(""), recordId);
        json.put(StringDecoder.decode(""), eventName);
        // The tag key is left out entirely when the tag is null or empty, instead of being sent
        // blank.
        if (!TextUtils.isEmpty(tag)) {
            json.put(StringDecoder.decode(""), tag);
        }
        json.put(StringDecoder.decode(""), StringDecoder.decode(""));
        json.put(StringDecoder.decode(""), 1);
        // The page key, session id and event type are nested one level down under their own key,
        // not placed at the top level.
        JSONObject paramsObject = new JSONObject();
        paramsObject.put(StringDecoder.decode(""), pageKey);
        paramsObject.put(StringDecoder.decode(""), sessionId);
        paramsObject.put(StringDecoder.decode(""), eventType);
        json.put(StringDecoder.decode(""), paramsObject);
        json.put(StringDecoder.decode(""), date);
        return json;
    }

    /**
     * A sequence of -1 is the marker for an event whose sequence has not been assigned. A real
     * sequence of 0 still counts as set.
     */
    public boolean isUnset() {
        return sequence == -1;
    }

    @Override
    @NonNull
    public String getEventType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getLogTag() {
        // The log tag joins the base tag, the page key and the sequence number, for example base,
        // then page, then 7.
        StringBuilder builder = new StringBuilder();
        StringAppender.appendString(builder, super.getLogTag(), "");
        StringAppender.appendString(builder, pageKey, "");
        return builder.append(sequence).toString();
    }

    public String sessionId;
    public String pageKey;
    public long sequence;
    public int eventType;
}
