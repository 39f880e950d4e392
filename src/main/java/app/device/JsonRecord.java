/*
 * Holds an event whose body is an arbitrary JSON object, kept as text together with a second event
 * name, and converts it among a cursor row, ContentValues, a flat JSON object and the outgoing
 * payload. The constructor serializes the given JSONObject at once, so later changes to that
 * object are not seen. toJsonObject puts the base fields first and then merges every payload key
 * on top.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsonRecord extends BaseEvent {

    /**
     * Kept as text so it can be stored in a column; it is parsed back only in toJsonObject.
     */
    @NonNull
    public String payloadJson;

    @NonNull
    public String eventName2;

    public JsonRecord(@NonNull String eventName2, @NonNull JSONObject json) {
        this.eventName2 = eventName2;
        this.payloadJson = json.toString();
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        // Indexes 0 to 5 must follow the projection order and match the six values that
        // fillContentValues writes.
        timestamp = cursor.getLong(0);
        recordId = cursor.getLong(1);
        eventName = cursor.getString(2);
        tag = cursor.getString(3);
        payloadJson = cursor.getString(4);
        eventName2 = cursor.getString(5);
        return this;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        values.put(StringDecoder.decode(""), timestamp);
        values.put("", recordId);
        values.put("", eventName);
        values.put(StringDecoder.decode(""), tag);
        values.put(StringDecoder.decode(""), payloadJson);
        values.put(StringDecoder.decode(""), eventName2);
    }

    @Override
    public void readJson(@NonNull JSONObject json) throws JSONException {
        json.put(StringDecoder.decode(""), timestamp);
        json.put(StringDecoder.decode(""), recordId);
        json.put(StringDecoder.decode(""), eventName);
        json.put(StringDecoder.decode(""), tag);
        json.put(StringDecoder.decode(""), payloadJson);
        json.put(StringDecoder.decode(""), eventName2);
    }

    @Override
    public String[] getColumns() {
        // Returns twelve decoded strings, built anew on each call.
        return new String[]{StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    }

    @Override
    public BaseEvent parseJson(@NonNull JSONObject json) {
        // Missing keys default to 0 for numbers and null for strings.
        timestamp = json.optLong(StringDecoder.decode(""), 0);
        recordId = json.optLong(StringDecoder.decode(""), 0);
        eventName = json.optString(StringDecoder.decode(""), null);
        tag = json.optString(StringDecoder.decode(""), null);
        payloadJson = json.optString(StringDecoder.decode(""), null);
        eventName2 = json.optString(StringDecoder.decode(""), null);
        return this;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), timestamp);
        json.put(StringDecoder.decode(""), recordId);
        json.put(StringDecoder.decode(""), eventName);
        // Tag is put only when non-empty; the other base fields are always put.
        if (!TextUtils.isEmpty(tag)) {
            json.put(StringDecoder.decode(""), tag);
        }
        json.put(StringDecoder.decode(""), eventName2);
        // Merge the payload keys into the event, overwriting existing ones
        try {
            JSONObject payloadObject = new JSONObject(payloadJson);
            Iterator iterator = payloadObject.keys();
            while (iterator.hasNext()) {
                String key = ((String) iterator.next());
                Object value = payloadObject.get(key);
                // opt returns null for an absent key, so the warning fires only when a key already
                // exists.
                if (json.opt(key) != null) {
                    Logger.logWarning(StringDecoder.decode(""), null);
                }
                json.put(key, value);
            }
        } catch (Exception e) {
            // If payloadJson cannot be parsed, the error is logged and the object is returned with
            // the base fields alone.
            Logger.logError(StringDecoder.decode(""), e);
        }
        return json;
    }
    @NonNull
    @Override
    public String getEventType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getLogTag() {
        // Builds a log label from a decoded prefix, the raw payload text and eventName2.
        return new StringBuilder().append(StringDecoder.decode("")).append(payloadJson).append("").append(eventName2).toString();
    }
}
