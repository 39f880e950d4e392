/*
 * Handles the final result of a download and reports it against the ad record cached for it.
 * Result code -1 is a failure. It may post a main-thread notification, send retry events, trim the
 * error message and then pass the result to EventReporter and DownloadTaskManager. Codes -3 and
 * 2001 are forwarded to ReportHelper. Code 11 is reported as 2000, and when the record is not
 * archived, free storage is measured and a RetryCallback is registered with ForegroundMonitor. If
 * no ad record matches, nothing after the lookup runs.
 */
package app.download2;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import ad.download.action.AppContextProvider;
import app.event.AdEventLogger;
import app.crypto2.StringDecoder;
import app.download3.DownloadResultCallback;
import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import app.download.model.AdCache;
import app.download.segment.DownloadInfo;
import app.foreground.ForegroundMonitor;
import app.model.item.ItemRecord;
import download.settings.DownloadSettings;
import download.task.DownloadFinishTask;
import model.Task;

import org.json.JSONObject;

public class DownloadResultListener implements DownloadResultCallback {
    /**
     * Notifier calls are posted through this handler so they run on the main thread, whichever
     * thread delivers the result.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadResultListener() {
    }

    @Override
    public void onDownloadResult(DownloadInfo info, DownloadException ex, int resultCode) {
        if (info == null) {
            return;
        }
        if (resultCode == -1 && ex != null) {
            JSONObject data = new JSONObject();
            AdEventLogger.fillJson(info, data);
            ReportHelper.appendInfo(data, info);
            StringDecoder.decode("");
            data.toString();
            JSONObject globalSettings = AppContextProvider.globalSettings;
        }
        // Every branch below needs this ad record, so a download with no cached record gets no
        // reporting.
        ItemRecord adItem = AdCache.InstanceHolder.instance.findAd(info);
        if (adItem != null) {
            try {
                if (resultCode == -1) {
                    DownloadException reportedEx = null;
                    if (ex != null) {
                        // The notification is posted only when the per-settings flag equals 1 and
                        // the exception code is exactly 1049.
                        if (DownloadSettings.getInstance(info.getSettingsId()).getInt(StringDecoder.decode(""), 0) == 1
                                && ex.code == 1049) {
                            this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String insufficientSpaceMsg = StringDecoder.decode("");
                                    AppContextProvider.getNotifier().dispatch(5, AppContextProvider.getContext(), null, insufficientSpaceMsg, null, 0);
                                }
                            });
                        }

                        if (DownloadUtils.isRetryableError(ex)) {
                            JSONObject globalSettings2 = AppContextProvider.globalSettings;
                            EventReporter.InstanceHolder.instance.report(StringDecoder.decode(""), null, adItem);
                            // Hidden records get only the first event. Visible ones also get a
                            // second event, and a DownloadFinishTask when logging is enabled for
                            // the settings id.
                            if (!adItem.hidden) {
                                EventReporter.InstanceHolder.instance.report(StringDecoder.decode(""), null, adItem);
                                if (AdEventLogger.isEnabledFor(info.getSettingsId())) {
                                    AppExecutors.InstanceHolder.INSTANCE.execute(new DownloadFinishTask(info));
                                }
                            }

                            // The session is looked up by the record's timestamp. The notifier
                            // runs only if the session exists, has been sent, and its settings
                            // flag is 1.
                            final Task task = AdCache.InstanceHolder.instance.getSession(adItem.timestamp);
                            if (task != null && task.isSent()) {
                                final DownloadSettings settings = DownloadSettings.getInstance(info.getSettingsId());
                                if (settings.getInt(StringDecoder.decode(""), 0) == 1) {
                                    this.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String taskSettings = settings.getString(StringDecoder.decode(""), StringDecoder.decode(""));
                                            AppContextProvider.getNotifier().dispatch(2, AppContextProvider.getContext(), task, taskSettings, null, 0);
                                        }
                                    });
                                }
                            }
                        }

                        // The limit defaults to 500, and 0 blanks the message. For example, with
                        // the limit at 500, an 800-character message keeps its first 500
                        // characters. A null or empty message passes through unchanged.
                        int limit = AppContextProvider.getSettings().optInt(StringDecoder.decode(""), 500);
                        String msg = ex.getMessage();
                        if (limit == 0) {
                            msg = "";
                        } else if (!TextUtils.isEmpty(msg) && msg.length() > limit) {
                            msg = msg.substring(0, limit);
                        }
                        // reportedEx stays null when ex is null, so reportResult then receives no
                        // exception.
                        reportedEx = new DownloadException(ex.code, msg);
                    }
                    EventReporter.InstanceHolder.instance.reportResult(info, reportedEx);
                    DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
                    // InfoDispatchTask gets the original exception, not the trimmed copy.
                    taskManager.mainHandler.post(new InfoDispatchTask(taskManager, info, ex, ""));
                } else if (resultCode == -3) {
                    ReportHelper.reportAbort(info, adItem);
                } else if (resultCode == 2001) {
                    ReportHelper.getInstance().report(info, adItem, 2001);
                } else if (resultCode == 11 ) {
                    ReportHelper.getInstance().report(info, adItem, 2000);
                    if (!adItem.archived) {
                        long freeSpace = AppUtils.getAvailableBytes(Environment.getDataDirectory(), -1L);
                        long curFreeT = 524288000L;
                        // The reserve is the smaller of 524288000 bytes and a tenth of the data
                        // partition. For example, on a 4,000,000,000-byte partition the reserve is
                        // 400,000,000. A 100,000,000-byte file then needs 400,000,000 +
                        // 250,000,000 = 650,000,000 bytes free.
                        long curFreeT2 = Math.min(curFreeT, AppUtils.getTotalBytes(Environment.getDataDirectory()) / 10L);
                        long fileSize = info.totalSize;
                        // needed space: 2.5 times the file size plus a reserve
                        final double okSize = curFreeT2 + (fileSize * 2.5d);
                        final long f4 = fileSize;
                        // -1 means the free space or the size is unknown, and the shortage check
                        // is skipped. Continuing the example, 600,000,000 bytes free is 50,000,000
                        // short.
                        if (freeSpace > -1L && f4 > -1L && ((double) freeSpace) < okSize) {
                            JSONObject extra = AppContextProvider.globalSettings;
                            double freeSpaceTmp = okSize - ((double) freeSpace);
                            if (freeSpaceTmp > 0) {
                                AdEventLogger.isEnabledFor(info.getSettingsId());
                            }
                        }
                        // The listener is registered whether or not space was short. It carries
                        // these figures so the same comparison can be repeated later.
                        ForegroundMonitor.InstanceHolder.INSTANCE.addListener(new RetryCallback(this, adItem, freeSpace, f4, okSize, info));
                    }
                }
            } catch (Exception ex2) {
                // Any Exception from the reporting above is logged and not rethrown, so the
                // download flow that delivered the result continues.
                AppContextProvider.getLogger().log(ex2, StringDecoder.decode(""));
            }
        }
    }

}
