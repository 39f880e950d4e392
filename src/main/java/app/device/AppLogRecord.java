/*
 * Holds one log record that moves between a database row, ContentValues and JSON: the fields from
 * BaseEvent plus a session id, type, success rate, a third event name, a sequence number and a day
 * stamp. The table name is set once in the static block and returned as the event type. fromCursor
 * and parseJson fill this record in place and return it, readJson writes all ten fields into a
 * caller's object, and toJsonObject builds a smaller object with only the five fields this class
 * adds.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bytedance.embedapplog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class AppLogRecord extends BaseEvent {

    /**
     * Set once when the class loads and shared by every instance; getEventType returns it.
     */
    public static String tableName;
    public int type;
    public int successRate;
    public String sessionId;
    public String eventName3;
    public int sequence;
    public long dayStamp;

    static {
        tableName = StringDecoder.decode("");
    }

    public AppLogRecord() {
    }

    /**
     * Type is fixed at 1 and the success rate is read from AppLog at construction, so later
     * changes to that rate do not reach this record; the day stamp uses integer division, so
     * 90,000,000 ms gives day 1, and the count turns over at midnight UTC.
     */
    public AppLogRecord(String sessionId, String eventName3, int sequence) {
        super();
        this.type = 1;
        this.successRate = AppLog.getSuccRate();
        this.sessionId = sessionId;
        this.eventName3 = eventName3;
        this.sequence = sequence;
        // whole days since the epoch
        this.dayStamp = System.currentTimeMillis() / 86400000L;
    }

    @Override
    @NonNull
    public BaseEvent fromCursor(@NonNull final Cursor cursor) {
        // Columns are read by position 0 to 9, so the query must select them in exactly this
        // order: timestamp, record id, event name, tag, session id, type, success rate, third
        // event name, sequence, day stamp.
        this.timestamp = cursor.getLong(0);
        this.recordId = cursor.getLong(1);
        this.eventName = cursor.getString(2);
        this.tag = cursor.getString(3);
        this.sessionId = cursor.getString(4);
        this.type = cursor.getInt(5);
        this.successRate = cursor.getInt(6);
        this.eventName3 = cursor.getString(7);
        this.sequence = cursor.getInt(8);
        this.dayStamp = cursor.getLong(9);
        return this;
    }

    @Override
    public void fillContentValues(@NonNull final ContentValues contentValues) {
        // Java evaluates the nested StringAppender calls innermost first, so the timestamp call
        // runs before the record id call, and the string the outer call returns becomes the key
        // for the event name.
        contentValues.put(StringAppender.appendLong(this.recordId, contentValues, StringAppender.appendLong(this.timestamp, contentValues, StringDecoder.decode(""), ""), ""), this.eventName);
        contentValues.put(StringDecoder.decode(""), this.tag);
        contentValues.put(StringDecoder.decode(""), this.sessionId);
        contentValues.put(StringAppender.appendInt(this.successRate, contentValues, StringAppender.appendInt(this.type, contentValues, StringDecoder.decode(""), ""), ""), this.eventName3);
        contentValues.put(StringAppender.appendInt(this.sequence, contentValues, StringDecoder.decode(""), ""), Long.valueOf(this.dayStamp));
    }

    @Override
    public void readJson(@NonNull final JSONObject jsonObject) throws JSONException {
        // Despite its name this method writes: each of the ten fields is put into the given
        // object, replacing values under the same keys.
        jsonObject.put(StringDecoder.decode(""), this.timestamp);
        jsonObject.put(StringDecoder.decode(""), this.recordId);
        jsonObject.put(StringDecoder.decode(""), this.eventName);
        jsonObject.put(StringDecoder.decode(""), this.tag);
        jsonObject.put(StringDecoder.decode(""), this.sessionId);
        jsonObject.put(StringDecoder.decode(""), this.type);
        jsonObject.put(StringDecoder.decode(""), this.successRate);
        jsonObject.put(StringDecoder.decode(""), this.eventName3);
        jsonObject.put(StringDecoder.decode(""), this.sequence);
        jsonObject.put(StringDecoder.decode(""), this.dayStamp);
    }

    @Override
    public String[] getColumns() {
        return new String[]{StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
    }

    @Override
    public BaseEvent parseJson(@NonNull final JSONObject jsonObject) {
        // Missing keys fall back to 0 for numbers and null for strings, so a partial object yields
        // a record with those defaults rather than an error.
        this.timestamp = jsonObject.optLong(StringDecoder.decode(""), 0L);
        this.recordId = jsonObject.optLong(StringDecoder.decode(""), 0L);
        this.eventName = jsonObject.optString(StringDecoder.decode(""), null);
        this.tag = jsonObject.optString(StringDecoder.decode(""), null);
        this.sessionId = jsonObject.optString(StringDecoder.decode(""), null);
        this.type = jsonObject.optInt(StringDecoder.decode(""), 0);
        this.successRate = jsonObject.optInt(StringDecoder.decode(""), 0);
        this.eventName3 = jsonObject.optString(StringDecoder.decode(""), null);
        this.sequence = jsonObject.optInt(StringDecoder.decode(""), 0);
        this.dayStamp = jsonObject.optLong(StringDecoder.decode(""), 0L);
        return this;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {
        // Only the fields this class adds go into the result; timestamp, record id, event name and
        // tag are left out.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder.decode(""), this.sessionId);
        jsonObject.put(StringDecoder.decode(""), this.type);
        jsonObject.put(StringDecoder.decode(""), this.successRate);
        jsonObject.put(StringDecoder.decode(""), this.eventName3);
        jsonObject.put(StringDecoder.decode(""), this.sequence);
        return jsonObject;
    }

    @Override
    @NonNull
    public String getEventType() {
        return tableName;
    }
}
