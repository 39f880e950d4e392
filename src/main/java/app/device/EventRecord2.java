package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord2 extends BaseEvent {
    public volatile boolean running;

    public boolean flagged;
    public String label3;
    public int level;

    @Override
    @NonNull
    public String getEventType() {
        return StringDecoder.decode("");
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
        };
    }

    @NonNull
    @Override
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        int ci = 0;
        this.timestamp = cursor.getLong(ci++);//时间戳
        this.recordId = cursor.getLong(ci++);
        this.eventName = cursor.getString(ci++);
        this.label3 = cursor.getString(ci++);
        this.level = cursor.getInt(ci++);
        this.category = cursor.getString(ci++);
        this.label = cursor.getString(ci++);
        return this;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues values) {
        values.put(StringAppender.appendLong(this.recordId, values, StringAppender.appendLong(this.timestamp, values, StringDecoder.decode(""), ""), ""), this.eventName);
        values.put(StringDecoder.decode(""), this.label3);
        values.put(StringAppender.appendInt(this.level, values, StringDecoder.decode(""), ""), this.category);
        values.put(StringDecoder.decode(""), this.label);
    }

    @Override
    public void readJson(@NonNull JSONObject json) throws JSONException {
        json.put(StringDecoder.decode(""), this.timestamp);
        json.put(StringDecoder.decode(""), this.recordId);
        json.put(StringDecoder.decode(""), this.eventName);
        json.put(StringDecoder.decode(""), this.category);
        json.put(StringDecoder.decode(""), this.label);
    }

    @Override
    public BaseEvent parseJson(@NonNull JSONObject json) {
        this.timestamp = json.optLong(StringDecoder.decode(""), 0L);
        this.recordId = json.optLong(StringDecoder.decode(""), 0L);
        this.eventName = json.optString(StringDecoder.decode(""), null);
        this.category = json.optString(StringDecoder.decode(""), null);
        this.label = json.optString(StringDecoder.decode(""), null);
        return this;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(""), this.timestamp);
        json.put(StringDecoder.decode(""), this.recordId);
        json.put(StringDecoder.decode(""), this.eventName);
        if (this.flagged) {
            json.put(StringDecoder.decode(""), this.flagged);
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
