/*
 * Defines the shared shape of a stored event: common fields, plus abstract hooks that subclasses
 * implement for JSON, database cursor and ContentValues conversion. toContentValues and toJson are
 * final wrappers that prepare state first and then call the subclass hooks. buildSchema turns the
 * subclass's getColumns pairs into a table statement named by getEventType. Copies go through
 * Object.clone, so they are shallow field copies.
 */
package app.device;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

/**
 * 事件抽象类
 */
public abstract class BaseEvent implements Cloneable {

    /**
     * One formatter shared by every instance; toJson uses it to fill date from timestamp.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat(StringDecoder.decode(""), Locale.US);

    /**
     * Defaults to the creation time in epoch milliseconds; toJson and toString read it.
     */
    public long timestamp = System.currentTimeMillis();
    public String date;
    public String eventName;
    public String tag;
    public String category;
    public String label;
    public long recordId;
    public long userId;

    @Override
    public Object clone() {
        return copy();
    }

    abstract public BaseEvent parseJson(@NonNull JSONObject jo);

    abstract public void readJson(@NonNull JSONObject jo) throws JSONException;

    abstract public JSONObject toJsonObject() throws JSONException;

    @NonNull
    abstract public BaseEvent fromCursor(@NonNull Cursor cursor);

    abstract public String[] getColumns();

    abstract public void fillContentValues(@NonNull ContentValues values);

    /**
     * Reuses the caller's instance after clearing it, so keys from a previous event cannot remain;
     * with null a new instance is made. The filled instance is returned either way.
     */
    public final ContentValues toContentValues(@Nullable ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        fillContentValues(values);
        return values;
    }

    public final String buildSchema() {
        // getColumns must hold name, type pairs, so its length must be even; an odd length makes
        // values[i + 1] run past the end. A null array yields a null schema.
        String[] values = getColumns();
        if (values != null) {
            StringBuilder sql = new StringBuilder(128);
            sql.append(StringDecoder.decode(""))
                    .append(getEventType())
                    .append(StringDecoder.decode(""));
            // For {"a", "integer", "b", "text"} the loop appends "a integer" and then "b text",
            // each followed by a separator.
            for (int i = 0; i < values.length; i += 2) {
                sql.append(values[i])
                        .append(" ")
                        .append(values[i + 1])
                        .append(StringDecoder.decode(""));
            }
            // Drops the final character, the end of the separator written after the last pair.
            sql.delete(sql.length() - 1, sql.length());
            sql.append(StringDecoder.decode(""));
            return sql.toString();
        }
        return null;
    }

    @NonNull
    final public JSONObject toJson() {
        JSONObject jo = null;
        try {
            // date is refreshed before toJsonObject runs, so subclasses serialise the current
            // timestamp; a JSONException is logged and jo stays null.
            date = dateFormat.format(new Date(timestamp));
            jo = toJsonObject();
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return jo;
    }

    @NonNull
    abstract public String getEventType();

    /**
     * Object.clone copies fields shallowly; the exception path logs and returns null.
     */
    public BaseEvent copy() {
        try {
            return (BaseEvent) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger.logException(e);
        }
        return null;
    }

    public String getLogTag() {
        return StringDecoder.decode("") + eventName;
    }

    @NonNull
    @Override
    public String toString() {
        if (Logger.debug) {
            String type = getEventType();
            // The class name is appended only when it differs from the event type, ignoring case.
            if (!getClass().getSimpleName().equalsIgnoreCase(type)) {
                type = StringAppender.newBuilder(type).append(StringDecoder.decode("")).append(getClass().getSimpleName()).toString();
            }
            String name;
            if (eventName != null) {
                // Keeps eventName only up to the first match of the separator, or whole when there
                // is none.
                int index = eventName.indexOf(StringDecoder.decode(""));
                if (index >= 0) {
                    name = eventName.substring(0, index);
                } else {
                    name = eventName;
                }
            } else {
                name = StringDecoder.decode("");
            }
            return StringDecoder.decode("") + type + StringDecoder.decode("") + getLogTag() + StringDecoder.decode("") + name + StringDecoder.decode("") + timestamp + StringDecoder.decode("");
        }
        return super.toString();
    }
}
