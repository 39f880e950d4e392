/*
 * Keeps AdEvent records through a content provider client and keeps the queue's retry count and
 * stopped flag in ConfigStore. Single records are inserted as id, JSON payload, current time and
 * 0. Bulk saves and deletes build one statement whose id list buildChunks splits into groups of up
 * to 1000 and send it through ProviderClient.queryMimeType. queryRecords turns rows back into
 * AdEvent objects, and logCost and replaceRecords run a provider delete. Methods that change
 * records are synchronized on this instance.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util2.AppUtils;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.ConfigStore;
import com.bytedance.sdk.openadsdk.multipro.provider.ProviderClient;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRecordStore implements AdStore<AdEvent> {

    /**
     * Holds only the persisted count and flag, not the records.
     */
    private final ConfigStore sharedPrefs;
    private final Context context;

    public AdRecordStore(Context context) {
        this.context = context;
        // Goes through getContext, so a null context falls back to the app-wide one.
        this.sharedPrefs = ConfigStore.getInstance(getContext());
    }

    public static String buildTableSql() {
        return StringDecoder.decode("") + StringDecoder.decode("")
                + StringDecoder.decode("") + StringDecoder.decode("")
                + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("")
                + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("")
                + StringDecoder.decode("") + StringDecoder.decode("");
    }

    public Context getContext() {
        // The field is checked on every call, and the AppContextHolder context is used when it is
        // null.
        Context contextHolder = this.context;
        if (contextHolder == null) {
            contextHolder = AppContextHolder.getContext();
        }
        return contextHolder;
    }

    @Override
    public synchronized void logCost(int maxRetry, long expireTime) {
        // synchronized locks are reentrant, so calling the synchronized reportCost under the same
        // lock is allowed.
        reportCost(maxRetry, expireTime);
    }

    private synchronized void reportCost(int maxRetry, long expireTime) {
        long expire = System.currentTimeMillis() - expireTime;
        // Computes a cutoff of now minus expireTime, then deletes through the provider with a
        // decoded table and selection and an empty argument array.
        ProviderClient.deleteRows(getContext(),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                new String[]{});
    }

    @Override
    public List<AdEvent> queryRecords(int count, String source) {
        // Passed as the last query argument only when count is positive and source is non-empty;
        // count 0 or an empty source passes null.
        String pageCondition = (count > 0 && !TextUtils.isEmpty(source))
                ? StringAppender.appendIntAndBuild("", StringAppender.startBuilder(source), count)
                : null;
        List<AdEvent> results = new LinkedList<>();
        Cursor cursor = ProviderClient.queryRows(getContext(),
                StringDecoder.decode(""),
                new String[]{},
                null,
                null,
                null,
                null,
                pageCondition);
        // A null cursor gives an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int keyIndex = cursor.getColumnIndex(StringDecoder.decode(""));
                    String key = cursor.getString(keyIndex);
                    int dataIndex = cursor.getColumnIndex(StringDecoder.decode(""));
                    String json = cursor.getString(dataIndex);
                    // Rows whose data column fails to parse as JSON are skipped, so the list can
                    // be shorter than the rows read.
                    try {
                        JSONObject data = new JSONObject(json);
                        results.add(new AdEvent(key, data));
                    } catch (JSONException ignored) {
                    }
                }
            } finally {
                // Closed in finally, even when reading a row throws.
                cursor.close();
            }
        }
        return results;
    }

    @Override
    public synchronized void replaceRecords(List<AdEvent> records, int factor, long offset) {
        // Null or empty input is ignored. The records are deleted by id, then the same cleanup as
        // logCost runs with factor and offset; any exception is swallowed.
        if (AppUtils.isListEmpty(records)) {
            return;
        }
        try {
            deleteRecords(records);
            reportCost(factor, offset);
        } catch (Exception e) {

        }
    }

    @VisibleForTesting
    private synchronized void deleteRecords(List<AdEvent> records) {
        // Ids keep list order, and buildChunks groups them at up to 1000 per clause.
        List<String> keys = new LinkedList<>();
        for (AdEvent record : records) {
            keys.add(record.id);
        }
        String sql = StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("")
                + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("")
                + StringDecoder.decode("") + StringDecoder.decode("")
                + buildChunks(StringDecoder.decode(""), keys, 1000, true);
        ProviderClient.queryMimeType(getContext(), sql);
    }

    @Override
    public synchronized void saveRecord(AdEvent adEvent) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), adEvent.id);
        // A null payload is stored as an empty string.
        values.put(StringDecoder.decode(""), adEvent.payload != null ? adEvent.payload.toString() : "");
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        values.put(StringDecoder.decode(""), 0);
        ProviderClient.insertValues(getContext(), StringDecoder.decode(""), values);

    }

    @Override
    public synchronized void saveRecords(List<AdEvent> adEvents) {
        // Null or empty input is ignored; ids are chunked the same way as in deleteRecords, after
        // a different decoded prefix.
        if (AppUtils.isListEmpty(adEvents)) {
            return;
        }
        List<String> keys = new LinkedList<>();
        for (AdEvent adEvent : adEvents) {
            keys.add(adEvent.id);
        }
        String sql = StringDecoder.decode("")
                + buildChunks(StringDecoder.decode(""), keys, 1000, true);
        ProviderClient.queryMimeType(getContext(), sql);
    }

    @Override
    public int getCachedCount() {
        // Returns 0 when nothing has been stored yet.
        return sharedPrefs.getInt(StringDecoder.decode(""), 0);
    }

    @Override
    public void setCount(int count) {
        sharedPrefs.putInt(StringDecoder.decode(""), count);
    }

    @Override
    public void setEnabled(boolean flag) {
        sharedPrefs.putBoolean(StringDecoder.decode(""), flag);
    }

    @Override
    public boolean isEnabled() {
        // Returns false when nothing has been stored yet.
        return sharedPrefs.getBoolean(StringDecoder.decode(""), false);
    }

    private static String buildChunks(String dbKey, List<?> records, int maxRecords, boolean flag) {
        String whereStr;
        String orStr;
        // flag picks which pair of decoded connectors joins the clauses.
        if (flag) {
            whereStr = StringDecoder.decode("");
            orStr = StringDecoder.decode("");
        } else {
            whereStr = StringDecoder.decode("");
            orStr = StringDecoder.decode("");
        }
        // Capped at 1000, and it must be positive because it is used as a divisor.
        maxRecords = Math.min(maxRecords, 1000);
        int keyLength = records.size();
        int count;
        // Ceiling division: 2500 ids give 3 chunks covering [0,1000), [1000,2000) and [2000,2500).
        if (keyLength % maxRecords == 0) {
            count = keyLength / maxRecords;
        } else {
            count = keyLength / maxRecords + 1;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int start = i * maxRecords;
            int end = Math.min(start + maxRecords, keyLength);
            List<?> sublist = records.subList(start, end);
            String ids = firstNonEmpty(TextUtils.join(StringDecoder.decode(""), sublist), "");
            // Every chunk after the first is preceded by orStr.
            if (i != 0) {
                sb.append(orStr);
            }
            sb.append(dbKey).append(whereStr)
                    .append(StringDecoder.decode(""))
                    .append(ids)
                    .append(StringDecoder.decode(""));
        }
        // An empty id list gives zero chunks and an empty builder, so only dbKey followed by
        // whereStr is returned.
        return firstNonEmpty(sb.toString(), StringAppender.appendAndBuild("", new StringBuilder().append(dbKey)
                .append(whereStr)));
    }

    private static String firstNonEmpty(String originStr, String defaultValue) {
        // Null and empty strings both fall back to the default value.
        return TextUtils.isEmpty(originStr)
                ? defaultValue
                : originStr;
    }
}
