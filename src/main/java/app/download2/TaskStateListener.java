/*
 * Records a task's success or failure into its ad record and reports a detailed state event. It
 * also runs a delayed sweep over cached ads that re-schedules DownloadActions follow-ups within
 * per-task retry limits. reportState and scheduleCheck both reload AdCache before reading from it.
 */
package app.download2;
import app.core.TaskEventHandler;

import org.json.JSONObject;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.file2.DownloadUtils;
import app.download.model.AdCache;
import app.download.model.DownloadCore;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;
import app.download3.DownloadErrorCallback;
import app.ipc.service.TaskObserver;
import app.model.item.ItemRecord;

public class TaskStateListener implements DownloadErrorCallback, TaskObserver, TaskEventHandler {

    /**
     * On success the record's weight takes the task's persist int. On failure the weight is set to
     * -1, and a record already at -1 returns early, so a failure is reported only when the weight
     * changes to -1. The record is then added to DownloadCore and a state event is reported.
     */
    public void reportState(DownloadInfo task, boolean isSuccess) {

        int currentStatus = task.getStatusCode();

        AdCache cache = AdCache.InstanceHolder.instance;
        cache.loadAds();

        ItemRecord model = cache.findAd(task);
        if (model == null) return;

        // Any Throwable, including JSON failures, is printed and swallowed, so the caller never
        // sees an exception from here.
        try {

            if (isSuccess) {
                model.weight = task.getPersistInt();
            } else {
                if (model.weight == -1) return;
                model.weight = -1;
            }
            DownloadCore.InstanceHolder.instance.add(model);
            JSONObject logExtra = new JSONObject();
            logExtra.put(StringDecoder.decode(""), task.getSettingsId());
            logExtra.put(StringDecoder.decode(""), task.fileName);
            logExtra.put(StringDecoder.decode(""), task.url);
            logExtra.put(StringDecoder.decode(""), task.elapsedMillis);
            logExtra.put(StringDecoder.decode(""), currentStatus);
            logExtra.put(StringDecoder.decode(""), task.getCurrentBytes());
            logExtra.put(StringDecoder.decode(""), task.totalSize);
            logExtra.put(StringDecoder.decode(""), task.wifiOnly ? 1 : 0);
            logExtra.put(StringDecoder.decode(""), task.threadCount);
            // Success is encoded as 1 and failure as 2.
            logExtra.put(StringDecoder.decode(""), !isSuccess ? 2 : 1);
            logExtra.put(StringDecoder.decode(""), task.getPersistInt());
            EventReporter.InstanceHolder.instance.report(StringDecoder.decode(""), StringDecoder.decode(""), logExtra, model);


        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void scheduleCheck() {
        // Runs 5000 ms after the call. Each cached ad with a nonzero downloadId, a setting of 1
        // and an existing task is tested against three branches in order, and only the first
        // matching branch acts.
        AppExecutors.InstanceHolder.INSTANCE.executeDelayed(new Runnable() {
            @Override
            public void run() {
                AdCache cache = AdCache.InstanceHolder.instance;
                cache.loadAds();
                for (ItemRecord model : cache.ads.values()) {
                    int taskId = model.downloadId;
                    int retryMax;
                    if (taskId != 0) {
                        DownloadSettings cfg = DownloadSettings.getInstance(taskId);
                        if (cfg.getInt(StringDecoder.decode(""), 0) != 1) continue;
                        DownloadInfo task = DownloadManager.getInstance(AppContextProvider.getContext()).getTask(taskId);
                        if (task == null) continue;

                        // First branch: isAdAppInstalled reports true while the package named by
                        // summary is not installed; this leads to scheduleStart.
                        if (AppUtils.isAdAppInstalled(model) && !AppUtils.isInstalled(model.summary)) {
                            String key = StringDecoder.decode("");
                            task.initPersistJson();
                            // optInt with default 0 treats a missing counter as zero. With the
                            // default maximum of 1, the first qualifying sweep schedules the
                            // action and writes 1 as a string.
                            int retryCount = task.persistJson.optInt(key, 0);
                            retryMax = cfg.getInt(StringDecoder.decode(""), 1);
                            if (retryCount < retryMax) {
                                DownloadActions.Holder.instance.scheduleStart(model, 5L);
                                // The counter is written right after scheduling; the scheduled job
                                // itself runs 5 seconds later.
                                task.putPersistValue(StringDecoder.decode(""), String.valueOf(retryCount + 1));
                            }

                        } else if (task.getStatusCode() == -2) {

                            String key = StringDecoder.decode("");
                            task.initPersistJson();
                            int retryCount = task.persistJson.optInt(key, 0);
                            retryMax = cfg.getInt(StringDecoder.decode(""), 1);
                            if (retryCount < retryMax) {
                                DownloadActions.Holder.instance.scheduleCheck(model, 5L);
                                task.putPersistValue(StringDecoder.decode(""), String.valueOf(retryCount + 1));
                            }
                        } else if (task.getStatusCode() == -3) {

                            String tag = DownloadUtils.TAG;
                            // Third branch, for status code -3: acts only when the file passes
                            // DownloadUtils.isFileValid and isAdAppInstalled is false, then calls
                            // scheduleRetry under the same counter rule.
                            if (DownloadUtils.isFileValid(task, task.allowNotify, task.checksum) && !AppUtils.isAdAppInstalled(model)) {
                                String key = StringDecoder.decode("");
                                task.initPersistJson();
                                int retryCount = task.persistJson.optInt(key, 0);
                                retryMax = cfg.getInt(StringDecoder.decode(""), 1);
                                if (retryCount < retryMax) {
                                    DownloadActions.Holder.instance.scheduleRetry(model, 5L);
                                    task.putPersistValue(StringDecoder.decode(""), String.valueOf(retryCount + 1));
                                }
                            }
                        }
                    }
                }
            }
        }, 5000L);
    }

    @Override
    public void onError() {
    }

}
