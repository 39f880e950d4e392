/*
 * Holds one categorized event (category, action, label, two long values and optional JSON extra
 * text) and converts it among a database cursor row, ContentValues, a flat JSON object and the
 * outgoing payload. The fields inherited from BaseEvent (timestamp, record id, event name, tag,
 * category, label) travel alongside the event's own fields in each conversion. parseJson reads
 * back what readJson writes. toJsonObject builds the payload, starting from the extra data when it
 * is present.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class EventRecord extends BaseEvent {

    public String eventCategory;

    public String action;

    public String eventLabel;

    public long value;

    public long extValue;

    /**
     * JSON object text; when it is non-empty it must parse, or toJsonObject throws JSONException.
     */
    public String extraData;

    public EventRecord() {
    }

    public EventRecord(String category, String action, String label, long value, long extValue, String extraData) {
        this.eventCategory = category;
        this.action = action;
        this.eventLabel = label;
        this.value = value;
        this.extValue = extValue;
        this.extraData = extraData;
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        // Indexes 0 to 11 must follow the projection order: index 0 is the timestamp, and 0xa and
        // 0xb are category and label.
        timestamp = cursor.getLong(0);
        recordId = cursor.getLong(1);
        eventName = cursor.getString(2);
        tag = cursor.getString(3);
        eventCategory = cursor.getString(4);
        action = cursor.getString(5);
        // getInt reads indexes 6 and 7 as ints, which are widened into the long fields; the JSON
        // and ContentValues paths handle them as longs.
        value = cursor.getInt(6);
        extValue = cursor.getInt(7);
        extraData = cursor.getString(8);
        eventLabel = cursor.getString(9);
        category = cursor.getString(0xa);
        label = cursor.getString(0xb);
        return this;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        // Writes the same twelve values that fromCursor reads, so the event can be stored as a
        // row.
        values.put(StringDecoder.decode(""), timestamp);
        values.put("", recordId);
        values.put("", eventName);
        values.put(StringDecoder.decode(""), tag);
        values.put(StringDecoder.decode(""), eventCategory);
        values.put(StringDecoder.decode(""), action);
        values.put(StringDecoder.decode(""), value);
        values.put("", extValue);
        values.put("", extraData);
        values.put(StringDecoder.decode(""), eventLabel);
        values.put(StringDecoder.decode(""), category);
        values.put(StringDecoder.decode(""), label);
    }

    @Override
    public void readJson(@NonNull JSONObject json) throws JSONException {
        // Despite its name, this writes every field into the given object under decoded keys, and
        // parseJson reads them back.
        json.put(StringDecoder.decode(""), timestamp);
        json.put(StringDecoder.decode(""), recordId);
        json.put(StringDecoder.decode(""), eventName);
        json.put(StringDecoder.decode(""), tag);
        json.put(StringDecoder.decode(""), eventCategory);
        json.put(StringDecoder.decode(""), action);
        json.put(StringDecoder.decode(""), value);
        json.put(StringDecoder.decode(""), extValue);
        json.put(StringDecoder.decode(""), extraData);
        json.put(StringDecoder.decode(""), eventLabel);
        json.put(StringDecoder.decode(""), category);
        json.put(StringDecoder.decode(""), label);
    }

    @Override
    public String[] getColumns() {
        // Returns a fixed array of twenty-four decoded strings, built anew on each call.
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
        // Missing keys default to 0 for numbers and null for strings, so a partial object gives a
        // partly empty event instead of an exception.
        timestamp = json.optLong(StringDecoder.decode(""), 0);
        recordId = json.optLong(StringDecoder.decode(""), 0);
        eventName = json.optString(StringDecoder.decode(""), null);
        tag = json.optString(StringDecoder.decode(""), null);
        eventCategory = json.optString(StringDecoder.decode(""), null);
        action = json.optString(StringDecoder.decode(""), null);
        value = json.optLong(StringDecoder.decode(""), 0);
        extValue = json.optLong(StringDecoder.decode(""), 0);
        extraData = json.optString(StringDecoder.decode(""), null);
        eventLabel = json.optString(StringDecoder.decode(""), null);
        category = json.optString(StringDecoder.decode(""), null);
        label = json.optString(StringDecoder.decode(""), null);
        return this;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // The extra data, when present, is the base object the fields are added to
        JSONObject extraObject = null;
        // A non-empty extraData that is not valid JSON makes the JSONObject constructor throw, and
        // that exception leaves this method.
        if (!TextUtils.isEmpty(extraData)) {
            extraObject = new JSONObject(extraData);
        }
        if (extraObject == null) {
            extraObject = new JSONObject();
        }
        // Fields are put after the extra data is loaded, so they overwrite any extra key with the
        // same name. For example, an extra key equal to the action key ends up holding action.
        extraObject.put(StringDecoder.decode(""), timestamp);
        extraObject.put(StringDecoder.decode(""), recordId);
        extraObject.put(StringDecoder.decode(""), eventName);
        // Tag, category and label are added only when non-empty, while the other fields are always
        // put, even when null.
        if (!TextUtils.isEmpty(tag)) {
            extraObject.put(StringDecoder.decode(""), tag);
        }
        extraObject.put(StringDecoder.decode(""), eventCategory);
        extraObject.put(StringDecoder.decode(""), action);
        extraObject.put(StringDecoder.decode(""), value);
        extraObject.put(StringDecoder.decode(""), extValue);
        extraObject.put(StringDecoder.decode(""), eventLabel);
        // date is inherited and is written only in this payload, not in the cursor, ContentValues
        // or flat JSON forms.
        extraObject.put(StringDecoder.decode(""), date);
        if (!TextUtils.isEmpty(category)) {
            extraObject.put(StringDecoder.decode(""), category);
        }
        if (!TextUtils.isEmpty(label)) {
            extraObject.put(StringDecoder.decode(""), label);
        }
        return extraObject;
    }
    @NonNull
    @Override
    public String getEventType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getLogTag() {
        // Builds a log label from action and eventLabel; StringBuilder appends the text null for a
        // null value.
        return new StringBuilder("").append(action).append("").append(eventLabel).toString();
    }
}
