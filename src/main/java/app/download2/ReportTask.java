/*
 * Checks whether an installed app in InstalledAppCache matches the ad cached under one timestamp.
 * If one does, it removes that package from the cache and reports the match as an event. It stops
 * early when the ad is unknown, when its app is already installed, or while it is still loading.
 * Any exception is logged through CrashReporter instead of being thrown.
 */
package app.download2;

import android.util.Pair;

import app.crypto2.StringDecoder;
import app.download.model.AdCache;
import app.download.model.InstalledAppCache;
import app.exception.CrashReporter;
import app.event.AdEventLogger;
import app.model.item.ItemRecord;

import org.json.JSONObject;

public class ReportTask implements Runnable{

	public final long timestamp;

	public ReportTask(DownloadHost host, long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
		DownloadHost host = DownloadHost.getInstance();
		long timestamp = this.timestamp;

		try{
			ItemRecord item = AdCache.InstanceHolder.instance.ads.get(timestamp);
			if (item == null) {
				return;
			}
			if (AppUtils.isAdAppInstalled(item)) {
				return;
			} else if (item.loading.get()) {
				return;
			}
			Pair<InstalledAppCache.AppEntry,Integer> p = InstalledAppCache.getInstance().matchEntry(item);
			InstalledAppCache.AppEntry entry = null;
			// count stays -1 when matchEntry returns null and findMatch is used instead. In that
			// case the count and download status are left out of the reported event.
			int count = -1;
			if (p != null) {
				entry = p.first;
				count = p.second;
			} else {
				entry = InstalledAppCache.getInstance().findMatch(item);
			}

			if (entry != null) {
				//如果已经有一个匹配则需要清除掉
				InstalledAppCache.getInstance().removePackage(entry.packageName);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(StringDecoder.decode(""), entry.appLabel);
				jsonObject.put(StringDecoder.decode(""),entry.packageName);
				if (count != -1) {
					jsonObject.put(StringDecoder.decode(""), count);
					AdEventLogger.putStatus(jsonObject, item.downloadId);
					EventReporter.InstanceHolder.instance.report(null,StringDecoder.decode(""),jsonObject,item);
				} else {
					EventReporter.InstanceHolder.instance.report(null,StringDecoder.decode(""),jsonObject,item);
				}

			}
		}catch (Throwable e) {
			CrashReporter.SingletonHolder.instance.logException(true, e, StringDecoder.decode(""));
		}
	}
}
