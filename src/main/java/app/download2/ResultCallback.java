/*
 * Handles the outcome of a delayed result for one download. On failure it launches any Intent
 * stored in the download's extras, writing 1 into the data if one was found and 2 if not. It then
 * reports success or failure with that data for the matching cached ad, or logs an error when no
 * ad matches.
 */
package app.download2;

import android.content.Intent;

import app.crypto2.StringDecoder;
import ad.download.action.AppContextProvider;
import app.download.model.AdCache;
import app.download.segment.DownloadInfo;
import app.download.sdk.lib.delay.ResultListener;
import app.download3.InstallHelper;
import app.exception.CrashReporter;
import app.model.item.ItemRecord;

import org.json.JSONObject;

public class ResultCallback implements ResultListener {

	public final DownloadInfo item;
	public final JSONObject data;

	public ResultCallback(final DownloadHost host,DownloadInfo item, JSONObject data) {
		this.item = item;
		this.data = data;
	}

	@Override
	public void onComplete(boolean success) {

		if (!success) {
			Intent intent = (Intent) item.getExtras().get(StringDecoder.decode(""));
			if (intent != null) {
				// The Intent is removed before launching, so a later failure callback for the same
				// download finds none and records 2.
				item.getExtras().remove(StringDecoder.decode(""));
				InstallHelper.startActivitySafely(AppContextProvider.getContext(), intent);
				AppUtils.putSafely(data,StringDecoder.decode(""),1);
			}
			else {
				AppUtils.putSafely(data, StringDecoder.decode(""),2);
			}
		}

		final ItemRecord record = AdCache.InstanceHolder.instance
				.findAd(item);

		if (record != null) {
			EventReporter.InstanceHolder.instance.reportResult(StringDecoder.decode(success ? "" : ""), data, record);
		} else {
			CrashReporter.SingletonHolder.instance.logError(StringDecoder.decode(""));
		}

		// On success two values are fetched from AppContextProvider, and no other step follows.
		if (success) {
			AppContextProvider.getEventListener();
			AppContextProvider.getContext();
		}
	}
}
