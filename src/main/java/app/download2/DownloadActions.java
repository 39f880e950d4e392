/*
 * Schedules delayed follow-up checks for an ad's downloaded package and, when a check passes,
 * rebuilds the task's download notification and reports an event. The three schedule methods share
 * one shape. Each returns unless the task's setting is 1, warms the icon cache, and after the
 * delay runs a job that builds an event JSON with its own number (3, 1 or 2) and appends task
 * info. The job then records a code (1003, 1001 or 1002) when its condition blocks, or calls
 * prepareInstall otherwise, and always reports the event. One shared instance lives in Holder.
 */
package app.download2;
import app.download.file2.DownloadUtils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.util.Objects;

import org.json.JSONObject;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.segment.DownloadInfo;
import download.settings.DownloadSettings;
import app.model.item.ItemRecord;
import app.event.AdEventLogger;
import download.listener.DownloadNotification;
import download.listener.IconCache;
import download.listener.ProcessState;
import download.notification.NotificationCache;

public class DownloadActions {

    public static class Holder {
        /**
         * Eagerly created shared instance, used by TaskStateListener's periodic sweep.
         */
        public static DownloadActions instance = new DownloadActions();
    }

    /**
     * Writes 1004 into eventData outside the main process and 1005 when the task no longer exists.
     * Otherwise it replaces the cached notification for taskId with a fresh one and reports a
     * separate event carrying eventData. The caller reports eventData afterwards in every case, so
     * a code written here travels with that report.
     */
    public static void prepareInstall(DownloadActions actions,int taskId, ItemRecord record,JSONObject eventData) {
        // Only a null check; the method uses no state of the instance.
        Objects.requireNonNull(actions);
        if (!DownloadUtils.isMainProcess()) {
            AppUtils.putSafely(eventData, StringDecoder.decode(""), 1004);
        } else {
            DownloadInfo task = DownloadManager.getInstance(AppContextProvider.getContext()).getTask(taskId);
            if (task == null) {
                AppUtils.putSafely(eventData, StringDecoder.decode(""), 1005);
            } else {
                // Removing any existing entry first leaves one cached notification per task id
                // once the new one is added.
                if (NotificationCache.getInstance().getNotification(taskId) != null) {
                    NotificationCache.getInstance().removeNotification(taskId);
                }

                DownloadNotification notification = new DownloadNotification(
                        AppContextProvider.getContext(),
                        taskId,
                        task.getDisplayName(),
                        task.directory,
                        task.fileName,
                        task.getExtraJson()
                );
                // Progress figures are copied in before updateStatus and onUpdate so both calls
                // see the task's current bytes and total.
                notification.currentBytes = task.getCurrentBytes();
                notification.totalBytes = task.totalSize;
                notification.updateStatus(task.getStatus(), null, false, false);

                NotificationCache.getInstance().addNotification(notification);
                notification.onUpdate(null, false);
                EventReporter.InstanceHolder.instance.report(
                        null,
                        StringDecoder.decode(""),
                        eventData,
                        record
                );

            }
        }
    }


    /**
     * Starts an asynchronous icon load, keyed by taskId and the task's groupName, only when no
     * bitmap is cached yet and the task still exists.
     */
    public void cacheIcon(int taskId) {
        Bitmap cached = IconCache.getInstance().bitmapCache.get(taskId);
        if (cached == null) {
            DownloadInfo task = DownloadManager.getInstance(AppContextProvider.getContext()).getTask(taskId);
            if (task != null) {
                IconCache.getInstance().loadIconAsync(taskId, task.groupName);
            }
        }
    }


    /**
     * At run time, if the package named by record.summary is already installed, the event gets
     * 1003 and no notification is made. The delay is in seconds, e.g. 5 becomes 5000 ms.
     */
    public void scheduleStart(@NonNull final ItemRecord record, long delaySeconds) {
        final int taskId = record.downloadId;
        final DownloadSettings config = DownloadSettings.getInstance(taskId);
        // A missing setting reads as 0, so nothing is scheduled unless the setting is explicitly
        // 1.
        if (config.getInt(StringDecoder.decode(""), 0) != 1) return;
        this.cacheIcon(taskId);


        AppExecutors.InstanceHolder.INSTANCE.executeDelayed(new Runnable() {
            @Override
            public void run() {
                // The task is fetched when the job runs, not when it is scheduled, so the checks
                // see the state at execution time; it may be null here.
                DownloadInfo task = DownloadManager.getInstance(AppContextProvider.getContext()).getTask(taskId);
                JSONObject event = new JSONObject();
                AppUtils.putSafely(event, StringDecoder.decode(""), 3);
                AdEventLogger.appendEventInfo(task, event);

                if (AppUtils.isInstalled(record.summary)) {
                    AppUtils.putSafely(event, StringDecoder.decode(""), 1003);
                } else
                {
                    DownloadActions.prepareInstall(DownloadActions.this,taskId, record, event);
                }

                // Sent in every branch, including after prepareInstall wrote a 1004 or 1005 code.
                EventReporter.InstanceHolder.instance.report(null, StringDecoder.decode(""), event, record);
            }
        }, delaySeconds * 1000);
    }

    /**
     * Proceeds to prepareInstall only when the task exists, its status code is -2 and its persist
     * flag is unset; any other combination records 1001.
     */
    public final void scheduleCheck(@NonNull final ItemRecord record, long delaySeconds) {
        final int taskId = record.downloadId;
        final DownloadSettings config = DownloadSettings.getInstance(taskId);
        if (config.getInt(StringDecoder.decode(""), 0) != 1) return;
        this.cacheIcon(taskId);

        AppExecutors.InstanceHolder.INSTANCE.executeDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadInfo task = DownloadManager.getInstance(AppContextProvider.getContext()).getTask(taskId);
                JSONObject event = new JSONObject();
                AppUtils.putSafely(event, StringDecoder.decode(""), 1);
                AdEventLogger.appendEventInfo(task, event);

                if (task == null || -2 != task.getStatusCode() || task.isPersistFlagSet()) {
                    AppUtils.putSafely(event, StringDecoder.decode(""), 1001);
                } else
                {
                    DownloadActions.prepareInstall(DownloadActions.this,taskId, record, event);
                }

                EventReporter.InstanceHolder.instance.report(null, StringDecoder.decode(""), event, record);
            }
        }, delaySeconds * 1000);
    }

    /**
     * Records 1002 and skips the notification when AppUtils.isAdAppInstalled(record) is true.
     */
    public final void scheduleRetry(@NonNull final ItemRecord record, long delaySeconds) {
        final int taskId = record.downloadId;
        final DownloadSettings config = DownloadSettings.getInstance(taskId);
        if (config.getInt(StringDecoder.decode(""), 0) != 1) return;
        this.cacheIcon(taskId);

        AppExecutors.InstanceHolder.INSTANCE.executeDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadInfo task = DownloadManager.getInstance(AppContextProvider.getContext()).getTask(taskId);
                JSONObject event = new JSONObject();
                AppUtils.putSafely(event, StringDecoder.decode(""), 2);
                AdEventLogger.appendEventInfo(task, event);

                if (AppUtils.isAdAppInstalled(record)) {
                    AppUtils.putSafely(event, StringDecoder.decode(""), 1002);
                } else {
                    DownloadActions.prepareInstall(DownloadActions.this,taskId, record, event);
                }

                EventReporter.InstanceHolder.instance.report(null, StringDecoder.decode(""), event, record);
            }
        }, delaySeconds * 1000);
    }

}
