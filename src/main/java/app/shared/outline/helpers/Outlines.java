package app.shared.outline.helpers;

import android.content.ContentValues;

/** ContentValues helper: puts a long under its key and gives the key of the next column. */
public final class Outlines {
    private Outlines() {
    }

    public static String putLongAndNextKey(long value, ContentValues values, String key, String nextKey) {
        values.put(key, value);
        return nextKey;
    }
}
