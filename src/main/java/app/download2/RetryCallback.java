/*
 * Listens for the app returning to the foreground, using free-space figures captured when a
 * download finished. On each foreground event it checks whether the ad's app is installed. If not,
 * and the captured free space was below the threshold, it sends a report event. Once the app is
 * installed, it unregisters itself. The figures are never re-measured, so every check uses the
 * same values.
 */
package app.download2;

import org.json.JSONException;
import org.json.JSONObject;

import ad.download.action.AppContextProvider;
import app.event.AdEventLogger;
import app.crypto2.StringDecoder;
import app.download.segment.DownloadInfo;
import app.foreground.ForegroundMonitor.ForegroundListener;
import app.foreground.ForegroundMonitor;
import app.model.item.ItemRecord;

public class RetryCallback implements ForegroundListener {
    public final ItemRecord taskConfig;
    public final long freeSpace;
    public final long fileSize;
    public final double threshold;
    public final DownloadInfo download;

    /**
     * The listener argument is not kept; only the record, the space figures and the download are
     * stored.
     */
    public RetryCallback(DownloadResultListener callback, ItemRecord taskConfig, long freeSpace, long fileSize, double threshold, DownloadInfo download) {
        this.taskConfig = taskConfig;
        this.freeSpace = freeSpace;
        this.fileSize = fileSize;
        this.threshold = threshold;
        this.download = download;
    }

    @Override
    public void onForeground() {
        // Only the installed branch removes the listener. Until then, every foreground event
        // repeats the check and may report again.
        if (!AppUtils.isAdAppInstalled(this.taskConfig)) {
            // The same -1 guards as at registration keep unknown figures from triggering a report.
            if (this.freeSpace > -1L && this.fileSize > -1L
                    && ((double) this.freeSpace) < this.threshold) {
                EventReporter reporter = EventReporter.InstanceHolder.instance;
                String event = StringDecoder.decode("");
                String value = StringDecoder.decode("");
                JSONObject data = new JSONObject();
                try {
                    data.putOpt(StringDecoder.decode(""), value);
                } catch (JSONException e) {
                    // A JSONException is only printed, and the event is still reported with
                    // whatever data holds.
                    e.printStackTrace();
                }
                reporter.report(event, data, taskConfig);
                if (AdEventLogger.isEnabledFor(download.getSettingsId())) {
                    JSONObject extra = AppContextProvider.globalSettings;
                }
            }
        } else {
            ForegroundMonitor.InstanceHolder.INSTANCE.removeListener(this);
        }
    }


    @Override
    public void onBackground() {
    }
}
