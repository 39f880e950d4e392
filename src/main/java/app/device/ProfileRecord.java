package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRecord extends BaseEvent {
    public String name;
    public String extraJson;
    public boolean enabled;

    public ProfileRecord(String name, boolean enabled, String extraJson) {
        this.name = name;
        this.enabled = enabled;
        this.extraJson = extraJson;
    }

    @Override
    @NonNull
    public String getEventType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getLogTag() {
        return this.name;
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
                StringDecoder.decode(""),
                StringDecoder.decode(""),
        };
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        int ci = 0;
        this.timestamp = cursor.getLong(ci++);//时间戳
        this.recordId = cursor.getLong(ci++);
        this.eventName = cursor.getString(ci++);
        this.tag = cursor.getString(ci++);
        this.name = cursor.getString(ci++);
        this.extraJson = cursor.getString(ci++);
        this.enabled = cursor.getInt(ci++) == 1;
        this.category = cursor.getString(ci++);
        this.label = cursor.getString(ci++);
        return this;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        values.put(StringAppender.appendLong(this.recordId, values, StringAppender.appendLong(this.timestamp, values, StringDecoder.decode(""), ""), ""), this.eventName);
        values.put(StringDecoder.decode(""), this.tag);
        values.put(StringDecoder.decode(""), this.name);
        values.put(StringDecoder.decode(""), this.extraJson);
        values.put(StringAppender.appendInt(this.enabled ? 1 : 0, values, StringDecoder.decode(""), ""), this.category);
        values.put(StringDecoder.decode(""), this.label);
    }

    @Override
    public void readJson(@NonNull JSONObject jsonObject) throws JSONException {
        jsonObject.put(StringDecoder.decode(""), this.timestamp);
        jsonObject.put(StringDecoder.decode(""), this.recordId);
        jsonObject.put(StringDecoder.decode(""), this.eventName);
        jsonObject.put(StringDecoder.decode(""), this.tag);
        jsonObject.put(StringDecoder.decode(""), this.name);
        jsonObject.put(StringDecoder.decode(""), this.extraJson);
        jsonObject.put(StringDecoder.decode(""), this.enabled);
        jsonObject.put(StringDecoder.decode(""), this.category);
        jsonObject.put(StringDecoder.decode(""), this.label);
    }

    @Override
    public BaseEvent parseJson(@NonNull JSONObject jsonObject) {
        this.timestamp = jsonObject.optLong(StringDecoder.decode(""), 0L);
        this.recordId = jsonObject.optLong(StringDecoder.decode(""), 0L);
        this.eventName = jsonObject.optString(StringDecoder.decode(""), null);
        this.tag = jsonObject.optString(StringDecoder.decode(""), null);
        this.name = jsonObject.optString(StringDecoder.decode(""), null);
        this.extraJson = jsonObject.optString(StringDecoder.decode(""), null);
        this.enabled = jsonObject.optBoolean(StringDecoder.decode(""), false);
        this.category = jsonObject.optString(StringDecoder.decode(""), null);
        this.label = jsonObject.optString(StringDecoder.decode(""), null);
        return this;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), this.timestamp);
        json.put(StringDecoder.decode(""), this.recordId);
        json.put(StringDecoder.decode(""), this.eventName);
        if (!TextUtils.isEmpty(this.tag)) {
            json.put(StringDecoder.decode(""), this.tag);
        }
        json.put(StringDecoder.decode(""), this.name);
        if (this.enabled) {
            json.put(StringDecoder.decode(""), 1);
        }
        if (!TextUtils.isEmpty(this.extraJson)) {
            json.put(StringDecoder.decode(""), new JSONObject(this.extraJson));
        }
        json.put(StringDecoder.decode(""), this.date);

        if (!TextUtils.isEmpty(this.category)) {
            json.put(StringDecoder.decode(""), this.category);
        }
        if (!TextUtils.isEmpty(this.label)) {
            json.put(StringDecoder.decode(""), this.label);
        }
        return json;
    }
}
