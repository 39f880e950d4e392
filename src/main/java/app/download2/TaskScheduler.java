/*
 * Turns download state changes into ad event reports and, for finished downloads with a particular
 * file path, schedules messages on DownloadMessageHandler's main handler. dispatchAction exits
 * when the task or its ItemRecord is missing, or when the status is 0. States 3, 5, 6 and 7 each
 * produce one report, with state 3 carrying progress JSON. State 1 applies the record to the task
 * and may post messages; other states do nothing. reportResult posts a DownloadTaskRunnable, then
 * reports either a detailed result event or a 1012 error, depending on a per-task setting.
 */
package app.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

import ad.download.action.AppContextProvider;
import ad.download.action.DownloadMessageHandler;
import ad.download.action.ErrorHandler;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import app.download.model.AdCache;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;
import app.download3.CoroutineUtils;
import app.model.item.ItemRecord;
import app.pkginfo.RomDetector;
import app.event.AdEventLogger;
import download.listener.ProcessState;

public class TaskScheduler implements DownloadCallback {

    /**
     * Holds the application context obtained in the constructor; dispatchAction returns early if
     * it is null.
     */
    public Context appContext;

    public TaskScheduler(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void dispatchAction(int taskId, int newState) {
        if (this.appContext == null) {
            return;
        }

        DownloadInfo task = DownloadManager.getInstance(this.appContext).getTask(taskId);
        if (task == null || task.getStatus() == 0) {
            return;
        }

        ItemRecord model = AdCache.InstanceHolder.instance.findAd(task);
        if (model == null) {
            return;
        }

        // The nested comparisons act as a switch on newState: 1 falls through to the end of this
        // block, and 3, 5, 6 and 7 report and return.
        if (newState != 1) {
            if (newState != 3) {
                if (newState != 5) {
                    if (newState != 6) {
                        if (newState == 7) {
                            EventReporter.InstanceHolder.instance
                                    .report(
                                            StringDecoder.decode(""),
                                            StringDecoder.decode(""),
                                            null,
                                            model
                                    );
                            return;
                        }
                        return;
                    }
                    EventReporter.InstanceHolder.instance.report(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            null,
                            model
                    );
                    return;
                }
                EventReporter.InstanceHolder.instance
                        .report(
                                StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                null,
                                model
                        );
                return;
            }

            // For state 3, progress fields are built onto a fresh JSON object that becomes the
            // report's extra data.
            JSONObject extras = DownloadJsonFiller.buildProgressJson(
                    new JSONObject(),
                    task
            );
            EventReporter.InstanceHolder.instance.report(
                    StringDecoder.decode(""), StringDecoder.decode(""), extras, model);
            return;
        }

        // For state 1, the record's data is applied to the task before any scheduling decision.
        DownloadJsonFiller.applyRecord(task, model);

        // Message scheduling happens only when the task's filePath equals this decoded value.
        if (StringDecoder.decode("").equals(task.filePath)) {
            // The shared handler is created lazily, rechecked under a class lock so concurrent
            // callers create one instance.
            if (DownloadMessageHandler.instance == null) {
                synchronized (DownloadMessageHandler.class) {
                    if (DownloadMessageHandler.instance == null) {
                        DownloadMessageHandler.instance = new DownloadMessageHandler();
                    }
                }
            }
            DownloadMessageHandler messageHandler = DownloadMessageHandler.instance;
            long timestamp = model.timestamp;
            long expireTime = model.expireTime;
            String summary = model.summary;
            String displayName = task.getDisplayName();
            String heading = model.heading;
            String fullPath = task.getFullPath();
            Objects.requireNonNull(messageHandler);
            // Snapshot of the settings id, record timestamps, summary, names and full path, used
            // as the payload of every message 200 posted below.
            app.download.model.DownloadInfo info = new app.download.model.DownloadInfo(
                    task.getSettingsId(),
                    timestamp,
                    expireTime,
                    summary,
                    displayName,
                    heading,
                    fullPath
            );
            DownloadSettings cfg = DownloadSettings.getInstance(task.getSettingsId());
            romCheck:
            {
                // This block runs only when the setting is explicitly 0 (default 1). It continues
                // only if RomDetector.cachedType equals one of two decoded values; otherwise break
                // romCheck skips straight to the follow-up scheduling.
                if (cfg.getInt(StringDecoder.decode(""), 1) == 0) {
                    RomDetector.getCachedInfo();
                    if (!StringDecoder.decode("").equals(RomDetector.cachedType)) {
                        RomDetector.getCachedInfo();
                        if (!StringDecoder.decode("").equals(RomDetector.cachedType)) {
                            break romCheck;
                        }
                    }
                    // With the component present, a true Boolean in the extra map posts message
                    // 200 with arg1 2 after a configurable delay, default 60000 ms. That path
                    // returns and skips the follow-up scheduling. Otherwise an error is built,
                    // handled and reported, and execution continues.
                    if (CoroutineUtils.isComponentPresent(AppContextProvider.getContext(), StringDecoder.decode(""),
                            StringDecoder.decode(""))) {
                        Object value = task.getExtraMap().get(StringDecoder.decode(""));
                        String tag = DownloadUtils.TAG;
                        boolean enabled = false;
                        try {
                            // A null value gives false, and a non-Boolean value throws
                            // ClassCastException, which is caught and also leaves false.
                            enabled = value != null && (Boolean) value;
                        } catch (ClassCastException e) {
                            // not a boolean: keep false
                        }
                        if (enabled) {
                            Message message = messageHandler.mainHandler.obtainMessage(200, info);
                            message.arg1 = 2;
                            int retryDelay = cfg.getInt(StringDecoder.decode(""), 60000);
                            messageHandler.mainHandler.sendMessageDelayed(message, retryDelay);
                            return;
                        }
                        ItemRecord record = AdCache.InstanceHolder.instance.getAd(info.timestamp);
                        JSONObject extras = new JSONObject();
                        // errorCode becomes 5 only after both puts succeed; if one throws, it
                        // stays -1 and extras may hold only the first field.
                        int errorCode = -1;
                        try {
                            extras.put(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                            extras.put(StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                            errorCode = 5;
                        } catch (Exception e) {
                            // keep error code -1
                        }
                        DownloadException exception = new DownloadException(errorCode, extras.toString());
                        // The shared error handler is created on first use if none exists yet.
                        if (AppContextProvider.errorHandler == null) {
                            AppContextProvider.errorHandler = new ErrorHandler();
                        }
                        AppContextProvider.errorHandler.handleError(null, exception, errorCode);
                        EventReporter.InstanceHolder.instance.report(StringDecoder.decode(""), StringDecoder.decode(""), extras, record);
                    }
                }
            }
            // schedule the follow-up check, keeping a minimum interval between two schedules
            if (AppContextProvider.getSettingsJson().optInt(StringDecoder.decode("")) == 1) {
                // Example: delay 300000 ms, minimum interval 10000 ms and elapsed 4000 ms give
                // wait 6000 and delay 306000. lastUpdateTime then moves 6000 ms ahead, so the next
                // call measures elapsed from that later point.
                long elapsed = System.currentTimeMillis() - messageHandler.lastUpdateTime;
                // optLong yields 0 when the key is missing, which selects the 300000 ms default
                // below.
                long delay = AppContextProvider.getSettingsJson().optLong(StringDecoder.decode(""));
                if (delay == 0L) {
                    delay = 300000L;
                }
                if (elapsed < AdEventLogger.getMinInterval()) {
                    long wait = AdEventLogger.getMinInterval() - elapsed;
                    delay += wait;
                    messageHandler.lastUpdateTime = System.currentTimeMillis() + wait;
                } else {
                    messageHandler.lastUpdateTime = System.currentTimeMillis();
                }
                Handler handler = messageHandler.mainHandler;
                // This message carries the same payload with arg1 left at its default.
                handler.sendMessageDelayed(handler.obtainMessage(200, info), delay);
            }
        }

    }

    public void reportResult(DownloadInfo task) {
        if (task == null) {
            return;
        }
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        // The runnable is only queued here; it runs later on the manager's handler, independent of
        // the reporting below.
        manager.handler.post(new DownloadTaskRunnable(manager, task));

        DownloadSettings cfg = DownloadSettings.getInstance(task.getSettingsId());

        // A missing setting reads as 1 and selects the detailed report; any other stored value
        // sends reportError with code 1012 instead.
        if (cfg.getInt(StringDecoder.decode(""), 1) == 1) {
            DownloadException exception = new DownloadException(
                    1012,
                    ""
            );
            EventReporter reporter = EventReporter.InstanceHolder.instance;
            ItemRecord model = AdCache.InstanceHolder.instance.findAd(task);
            // Nothing is reported when the task has no cached record or the record's loading flag
            // is set.
            if (model != null && !model.loading.get()) {
                JSONObject logExtra = new JSONObject();
                try {
                    DownloadJsonFiller.fillDownloadInfo(logExtra, task);
                    logExtra.putOpt(StringDecoder.decode(""), model.sortOrder);
                    logExtra.putOpt(StringDecoder.decode(""), model.caption);
                    logExtra.put(StringDecoder.decode(""), model.rank);

                    // Progress is added only for a positive total, which avoids dividing by zero;
                    // e.g. 25 of 100 bytes gives 0.25.
                    if (task.totalSize > 0) {
                        double progress = (double) task.getCurrentBytes() / (double) task.totalSize;
                        logExtra.put(StringDecoder.decode(""), progress);
                    }
                    logExtra.put(StringDecoder.decode(""), task.getStatusCode());

                    long currentTime = System.currentTimeMillis();
                    // Elapsed durations are added only when the reference time is positive, i.e.
                    // has been recorded.
                    if (model.startTime > 0) {
                        logExtra.put(StringDecoder.decode(""), currentTime - model.startTime);
                    }

                    if (model.getDisplayTime() > 0) {
                        logExtra.put(StringDecoder.decode(""), currentTime - model.getDisplayTime());
                    }

                    // These flags are encoded as 1 for true and 2 for false.
                    logExtra.put(StringDecoder.decode(""), model.read ? 1 : 2);
                    logExtra.put(StringDecoder.decode(""), DownloadUtils.isMainProcess() ? 1 : 2);
                    logExtra.put(StringDecoder.decode(""), model.refreshing.get() ? 1 : 2);
                } catch (JSONException e) {
                    // A JSONException stops filling the remaining fields, but the report below is
                    // still sent with what was added.
                    e.printStackTrace();
                }
                reporter.report(model.linkUrl, StringDecoder.decode(""), logExtra, model);
            }
        } else {
            EventReporter.InstanceHolder.instance.reportError(task, new DownloadException(1012, ""));
        }

    }
}
