/*
 * Represents a timed event whose duration is kept in milliseconds and reported in JSON as whole
 * seconds, together with its start time and the timing fields from BaseEvent. toJsonObject builds
 * the report, getEventType returns a constant type, and getLogTag appends the raw duration to the
 * base tag.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class DurationRecord extends BaseEvent {

    public long durationMs;
    public long startTime;

    public DurationRecord() {
    }

    @Override
    @NonNull
    public BaseEvent fromCursor(@NonNull Cursor cursor) {
        Logger.logException(null);
        return this;
    }

    @Override
    public void fillContentValues(@NonNull ContentValues contentValues) {
        Logger.logException(null);
    }

    @Override
    public void readJson(@NonNull JSONObject object) {
        Logger.logException(null);
    }

    @Override
    public BaseEvent parseJson(@NonNull JSONObject object) {
        Logger.logException(null);
        return this;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException {

        JSONObject object = new JSONObject();

        object.put(StringDecoder.decode(""), timestamp);
        object.put(StringDecoder.decode(""), recordId);
        object.put(StringDecoder.decode(""), eventName);
        object.put(StringDecoder.decode(""), startTime);
        // Integer division drops the remainder, so 2,500 ms becomes 2 and anything under 1,000 ms
        // becomes 0.
        object.put(StringDecoder.decode(""), durationMs / 1000);
        object.put(StringDecoder.decode(""), date);

        // Category and label are optional: an empty or null value leaves its key out instead of
        // writing an empty string.
        if (!TextUtils.isEmpty(category)) {

            object.put(StringDecoder.decode(""), category);
        }

        if (!TextUtils.isEmpty(label)) {

            object.put(StringDecoder.decode(""), label);
        }
        return object;
    }

    @Override
    @NonNull
    public String getEventType() {
        return StringDecoder.decode("");
    }

    @Override
    public String getLogTag() {
        // The duration is appended in milliseconds, unlike the seconds in toJsonObject, so 2,500
        // shows as 2500 here.
        StringBuilder sb = new StringBuilder();
        StringAppender.appendValue(sb, super.getLogTag(), "");
        return sb.append(durationMs).toString();
    }

    @Override
    public String[] getColumns() {
        return null;
    }
}
