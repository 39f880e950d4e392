/*
 * Stores ad event entries (an id plus a JSON payload) in a table reached through ProviderClient,
 * and keeps a count and an enabled flag in ConfigStore. queryRecords reads rows back into Entry
 * objects and saveRecord inserts one. saveRecords, removeAds and replaceRecords send statements
 * built from the entries' ids, with buildBatchQuery turning the id list into a clause of batched
 * groups. Table-changing methods are synchronized on the instance, while queryRecords and the
 * ConfigStore accessors are not. A subclass can switch to another table and count key by
 * overriding getTableName and the count accessors.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.ConfigStore;
import com.bytedance.sdk.openadsdk.multipro.provider.ProviderClient;
import com.bytedance.sdk.openadsdk.stats.cache.EventCache.Entry;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util2.AppUtils;

public class AdCache implements AdStore<Entry> {

	private final Context context;
	/**
	 * Holds the count and the enabled flag, resolved once in the constructor from getContext().
	 */
	public final ConfigStore settings;

	public AdCache(Context context) {
		this.context = context;
		settings = ConfigStore.getInstance(getContext());
	}

	/**
	 * Deletes rows from this store's table through the provider, using a decoded where clause with
	 * no selection arguments.
	 */
	private synchronized void recordDuration(int count, long startTime) {
		long duration = System.currentTimeMillis() - startTime;
		ProviderClient.deleteRows(getContext(), getTableName(), StringDecoder.decode(""), new String[]{});
	}

	public static String getCacheKey() {
		return StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("") +
				StringDecoder.decode("");
	}

	public String getTableName() {
		return StringDecoder.decode("");
	}

	public Context getContext() {
		// Falls back to the application context when none was passed in, so a null constructor
		// argument still works for provider and settings calls.
		return context == null ? AppContextHolder.getAppContext() : context;
	}

	@Override
	public List<Entry> queryRecords(int limit, String limitOffset) {
		// A limit clause is built only when limit is positive and limitOffset is non-empty;
		// otherwise null is passed and no limit is applied.
		String scanlimit = (limit > 0 && !TextUtils.isEmpty(limitOffset)) ?
				StringAppender.appendLimit("",
						StringAppender.escape(limitOffset), limit) : null;
		List<Entry> list = new LinkedList<>();
		Cursor cursor = ProviderClient.queryRows(getContext(), getTableName(), new String[]{},
				null, null, null, null, scanlimit);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					try {
						String id = cursor.getString(
								cursor.getColumnIndex(StringDecoder.decode("")));
						String sources = cursor.getString(
								cursor.getColumnIndex(StringDecoder.decode("")));
						// A null column becomes "", which JSONObject rejects, so such rows are
						// skipped by the catch below along with any row whose payload fails to
						// parse.
						sources = sources == null ? "" : sources;
						JSONObject object = new JSONObject(sources);
						list.add(new Entry(id, object));
					} catch (Throwable ignored) {
					}
				}
			} finally {
				// Closing in finally releases the cursor even if iteration throws.
				cursor.close();
			}
		}
		return list;
	}

	@VisibleForTesting
	private synchronized void removeAds(List<Entry> list) {
		// Gathers the ids in list order for a single statement made of decoded fragments, the
		// table name and a batched id clause, which is run through ProviderClient.queryMimeType.
		List<String> ids = new LinkedList<>();
		for (Entry entry : list) {
			ids.add(entry.id);
		}
		String sql = StringDecoder.decode("") +
					getTableName() +
					StringDecoder.decode("") +
					StringDecoder.decode("") +
					StringDecoder.decode("") +
					StringDecoder.decode("") +
					StringDecoder.decode("") +
					StringDecoder.decode("") +
					buildBatchQuery(StringDecoder.decode(""), ids, 1000, true);
		ProviderClient.queryMimeType(getContext(), sql);
	}

	@Override
	public synchronized void saveRecord(Entry entry) {
		ContentValues values = new ContentValues();
		// Stores the id, the serialized payload ("" when data is null), the insert time in
		// milliseconds and an initial 0.
		values.put(StringDecoder.decode(""), entry.id);
		values.put(StringDecoder.decode(""), entry.data != null ?
				entry.data.toString() : "");
		values.put(StringDecoder.decode(""), System.currentTimeMillis());
		values.put(StringDecoder.decode(""), 0);
		ProviderClient.insertValues(getContext(), getTableName(), values);
	}

	@Override
	public synchronized void saveRecords(List<Entry> entireList) {
		// Nothing is sent for an empty list; otherwise one statement over the table and the
		// batched id clause is passed to the provider.
		if (!AppUtils.isListEmpty(entireList)) {
			List<String> ids = new LinkedList<>();
			for (Entry entry : entireList) {
				ids.add(entry.id);
			}
			String deleteSql = StringDecoder.decode("") +
					getTableName() +
					StringDecoder.decode("") +
					buildBatchQuery(StringDecoder.decode(""), ids, 1000, true);
			ProviderClient.queryMimeType(getContext(), deleteSql);
		}
	}

	@Override
	public int getCachedCount() {
		// Defaults to 0 when the key has never been written.
		return settings.getInt(StringDecoder.decode(""), 0);
	}

	@Override
	public synchronized void logCost(int count, long startTime) {
		recordDuration(count, startTime);
	}

	@Override
	public synchronized void replaceRecords(List<Entry> entireList, int count, long startTime) {
		// removeAds runs before recordDuration; if it throws, the exception is swallowed and
		// recordDuration is skipped.
		if (!AppUtils.isListEmpty(entireList)) {
			try {
				removeAds(entireList);
				recordDuration(count, startTime);
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		settings.setBoolean(StringDecoder.decode(""), enabled);
	}

	@Override
	public boolean isEnabled() {
		// Reads false until setEnabled(true) has been stored.
		return settings.getBoolean(StringDecoder.decode(""), false);
	}

	@Override
	public void setCount(int count) {
		settings.setInt(StringDecoder.decode(""), count);
	}

	// Builds a clause for the column, splitting the values into batches of at most 1000.
	private static String buildBatchQuery(String columnName, List<?> params,
	                                     int maxBatchCount, boolean is) {
		// The flag picks both the operator inside each group and the connector placed between
		// groups.
		String operator = StringDecoder.decode(is ? "" : "");
		String connector = StringDecoder.decode(is ? "" : "");
		// Caps the batch size at 1000; it must stay positive because it is used as a divisor
		// below.
		maxBatchCount = Math.min(maxBatchCount, 1000);
		int paramCount = params.size();
		// Ceiling division: 2500 ids with size 1000 give 2500 % 1000 = 500, so 2 + 1 = 3 batches
		// covering [0,1000), [1000,2000) and [2000,2500).
		int paramBatchCount = paramCount % maxBatchCount == 0 ?
				paramCount / maxBatchCount :
				paramCount / maxBatchCount + 1;
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < paramBatchCount; i++) {
			int start = i * maxBatchCount;
			int end = Math.min(start + maxBatchCount, paramCount);
			String ids = TextUtils.join(StringDecoder.decode(""), params.subList(start, end));
			ids = defaultIfEmpty(ids, "");
			// The connector goes only between groups, never before the first one.
			if (i != 0) {
				query.append(connector);
			}
			query.append(columnName).append(operator).append(StringDecoder.decode("")).append(ids)
					.append(StringDecoder.decode(""));
		}
		// With no ids the loop never runs, so the result falls back to the column and operator
		// alone, formatted through StringAppender.toText.
		return defaultIfEmpty(query.toString(),
				(StringAppender.toText("", new StringBuilder().append(columnName).append(operator))));
	}

	/**
	 * Null counts as empty too, since TextUtils.isEmpty checks both.
	 */
	private static String defaultIfEmpty(String value, String defaultStr) {
		return TextUtils.isEmpty(value) ? defaultStr : value;
	}

}
