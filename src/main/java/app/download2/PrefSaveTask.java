/*
 * Stores one ad record's JSON, after AdEventLogger encodes it, in private SharedPreferences keyed
 * by the record's timestamp. A later record with the same timestamp overwrites the earlier value.
 */
package app.download2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import ad.download.action.AppContextProvider;
import app.event.AdEventLogger;
import app.model.item.ItemRecord;

public class PrefSaveTask implements Runnable{

	public final String json;
	public final ItemRecord item;

	public PrefSaveTask(DownloadHost host,String json, ItemRecord item) {
		this.json = json;
		this.item = item;
	}

	@Override
	public void run() {
		String value = AdEventLogger.encodeValue(json);
		// An empty encoding means nothing is written.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		final String key = String.valueOf(item.timestamp);
		final SharedPreferences sp = AppContextProvider.getContext()
				.getSharedPreferences(StringDecoder.decode(""), Activity.MODE_PRIVATE);
		// apply() writes asynchronously and reports no failure.
		sp.edit().putString(key, value).apply();
	}
}
