/*
 * Keeps all of AdCache's table logic but takes the table name and the stored count key from the
 * decoded strings here.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.content.Context;

import app.crypto2.StringDecoder;

public class CounterCache extends AdCache {

	public CounterCache(Context context) {
		super(context);
	}

	/**
	 * Joins twelve decoded fragments into one key string; nothing in this class reads it.
	 */
	public static String getSettingsKey() {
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

	@Override
	public void setCount(int i) {
		// Writes through the inherited settings store, so getCachedCount below reads the same key
		// back.
		settings.setInt(StringDecoder.decode(""), i);
	}

	@Override
	public int getCachedCount() {
		return settings.getInt(StringDecoder.decode(""), 0);
	}

	@Override
	public String getTableName() {
		return StringDecoder.decode("");
	}

}
