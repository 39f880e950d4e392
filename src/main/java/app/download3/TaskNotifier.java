/*
 * Decides what to do with a batch of download tasks based on each task's status code, Wi-Fi state
 * and per-task settings. It may re-enqueue a task through InstallHelper, refresh its notification,
 * or bump the attempt counters kept in the task's persistJson. dispatchTasks moves work off the
 * main thread and hands it to processTasks, which calls processTask for each task. Tasks that have
 * to wait for Wi-Fi are parked in pendingIds. One BroadcastReceiver at a time is then registered;
 * on the first broadcast that finds Wi-Fi connected, it replays those ids through processTask and
 * unregisters itself.
 */
package app.download3;

import app.download2.TaskStateListener;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.core.TaskEventHandler;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.callback.TaskStatusHandler;
import app.download.file2.DownloadUtils;
import app.log.Logger;
import download.network.RetryScheduler;
import download.settings.DownloadSettings;
import app.download.segment.DownloadInfo;
import download.notification.NotificationCache;
import download.notification.NotificationItem;
import download.listener.DownloadNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 状态通知器实现类
 */
public class TaskNotifier implements TaskStatusHandler {

    /**
     * Ids of tasks waiting for Wi-Fi. It is created lazily by processTask, and contains checks
     * keep each id in it at most once. The receiver's runnable takes a snapshot of it and clears
     * it.
     */
    public List<Integer> pendingIds;
    /**
     * The currently registered network receiver, or null. processTasks registers a new one only
     * while this is null, and it is reset to null after unregistering or after a failed
     * registration.
     */
    public BroadcastReceiver receiver;

    /**
     * Refreshes the task's notification and increments the attempt counter held in persistJson
     * under a decoded key. This happens only while that count is below the maxTry setting and the
     * task's age is under the time limit. Unlike processTask, there is no minimum-interval check
     * here. If the setting is absent, maxTry defaults to 0, so a count of 0 or more never passes.
     */
    public final void scheduleRetry(DownloadInfo info, Context context) {
        DownloadSettings settings = DownloadSettings.getInstance(info.getTaskId());
        int maxTry = settings.getInt(StringDecoder.decode(""), 0);
        double timeLimitHours = settings.getDouble(StringDecoder.decode(""), 72);
        info.ensurePersistJson();
        int tryCount = info.persistJson.optInt(StringDecoder.decode(""), 0);
        long createTime = info.getMemoryLongDefault();
        long nowTime = System.currentTimeMillis();
        // Hours are converted to milliseconds, e.g. the default 72 gives 72 * 3600 * 1000 =
        // 259,200,000 ms.
        double timeMillis = timeLimitHours * 60d * 60d * 1000d;
        boolean canRetry = tryCount < maxTry && ((double) (nowTime - createTime)) < timeMillis;
        if (canRetry) {
            NotificationItem notificationItem = NotificationCache.getInstance().getNotification(info.getTaskId());
            if (notificationItem == null) {
                // A notification is built and cached only when none exists for this task id; an
                // existing one is rebound to the current info instead.
                notificationItem = new DownloadNotification(context, info.getTaskId(), info.getDisplayName(),
                        info.directory, info.fileName, info.extraJson);
                NotificationCache.getInstance().addNotification(notificationItem);
            } else {
                notificationItem.bindInfo(info);
            }
            notificationItem.totalBytes = info.totalSize;
            // Progress uses the real current bytes here, whereas the status -3 path in processTask
            // shows the total as already reached.
            notificationItem.currentBytes = info.getCurrentBytes();
            notificationItem.updateStatus(info.getStatus(), null, false, false);
            int newTryCount = tryCount + 1;
            info.ensurePersistJson();
            try {
                info.persistJson.put(StringDecoder.decode(""), newTryCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saving once after the put writes the incremented count to persistent storage;
            // without it the change stays in memory only.
            info.savePersist();
        }
    }

    @Override
    public void dispatchTasks(final List<DownloadInfo> tasks, final int type) {
        // On the main thread the work is posted to the default executor and its exceptions are
        // only printed. Off the main thread it runs inline, so exceptions reach the caller.
        if (DownloadUtils.isMainThread()) {
            DownloadManager2.getDefaultExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        processTasks(tasks, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            processTasks(tasks, type);
        }
    }

    public final void processTasks(List<DownloadInfo> tasks, int type) {
        // A null or empty list returns before any receiver can be registered.
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        TaskStateListener errorCallback = DownloadStarter.getInstance().errorCallback;
        final Context appContext = DownloadManager2.getAppContext();
        if (appContext == null) {
            return;
        }
        // Wi-Fi state is sampled once and shared by every task in the batch.
        boolean isWifi = DownloadUtils.isWifiConnected(appContext);
        for (DownloadInfo taskInfo : tasks) {
            processTask(appContext, taskInfo, isWifi, type);
        }

        // 有等待网络的任务时，监听网络变化后重新处理
        if (pendingIds != null && !pendingIds.isEmpty() && receiver == null) {
            BroadcastReceiver netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final Context appContext = context.getApplicationContext();
                    // Broadcasts that arrive without Wi-Fi are ignored, so the receiver stays
                    // registered and waits for the next one.
                    if (!DownloadUtils.isWifiConnected(appContext)) {
                        return;
                    }
                    Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                    DownloadManager2.getDefaultExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The list is copied into an array and then cleared before the
                                // loop. Ids that processTask queues again during the replay
                                // therefore land in the cleared list, and the loop never iterates
                                // a list it is modifying.
                                List<Integer> localPendingIds = pendingIds;
                                if (localPendingIds == null || localPendingIds.isEmpty()) {
                                    return;
                                }
                                int size = localPendingIds.size();
                                Integer[] pendingIdsArray = new Integer[size];
                                localPendingIds.toArray(pendingIdsArray);
                                pendingIds.clear();
                                for (int i = 0; i < size; i++) {
                                    Integer pendingId = pendingIdsArray[i];
                                    DownloadInfo taskInfo = DownloadManager.getInstance(appContext).getTask(pendingId);
                                    if (taskInfo == null) {
                                        continue;
                                    }
                                    // Only tasks still at status -5, or at status -2 with the
                                    // persist flag set, are replayed. They go through processTask
                                    // with isWifi forced to true and type 2.
                                    if (taskInfo.getStatusCode() == -5
                                            || (taskInfo.getStatusCode() == -2
                                            && taskInfo.isPersistFlagSet())) {
                                        processTask(appContext, taskInfo, true, 2);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    try {
                        // The receiver unregisters itself after posting the work, so one Wi-Fi
                        // broadcast triggers one replay. Throwable is caught because unregistering
                        // a receiver that is not registered throws.
                        appContext.unregisterReceiver(receiver);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    receiver = null;
                }
            };
            receiver = netReceiver;
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(StringDecoder.decode(""));
                appContext.registerReceiver(receiver, filter);
            } catch (Throwable e) {
                e.printStackTrace();
                // Clearing the field after a failed registration lets a later processTasks call
                // try again.
                receiver = null;
            }
        }
    }

    public final void processTask(Context appContext, DownloadInfo taskInfo, boolean isWifi, int type) {
        // Tasks whose chunked flag is false are skipped entirely.
        if (taskInfo == null || !taskInfo.chunked) {
            return;
        }

        // Status -5 is handled when filePath equals a decoded string ignoring case, or when the
        // file is not verified. A null filePath makes equalsIgnoreCase false, so only the
        // verification check decides in that case.
        if (taskInfo.getStatusCode() == -5 && (StringDecoder.decode("")
                .equalsIgnoreCase(taskInfo.filePath) || !taskInfo.isVerifiedFile())) {
            DownloadSettings settings = DownloadSettings.getInstance(taskInfo.getTaskId());
            int maxTry = settings.getInt(StringDecoder.decode(""), 0);
            double timeLimitHours = settings.getDouble(StringDecoder.decode(""), 72);
            double intervalHours = settings.getDouble(StringDecoder.decode(""), 12);
            int tryCount = taskInfo.getPersistInt();
            long createTime = taskInfo.getMemoryLongDefault();
            long nowTime = System.currentTimeMillis();
            double timeMillis = timeLimitHours * 60d * 60d * 1000d;
            double waitMillis = intervalHours * 60d * 60d * 1000d;
            // Retrying needs the persisted count to be below maxTry and the age since
            // getMemoryLongDefault to be under the limit. For example, a task created 80 hours ago
            // fails against the default 72 hours.
            boolean retryByTime = tryCount < maxTry && ((double) (nowTime - createTime)) < timeMillis;
            if (retryByTime) {
                taskInfo.ensurePersistJson();
                long lastTry = taskInfo.persistJson.optLong(StringDecoder.decode(""), 0);
                // Also requires more than the interval (default 12 h = 43,200,000 ms) since the
                // stored last-try time. A missing timestamp defaults to 0, so the first attempt
                // always passes this check.
                retryByTime = ((double) (nowTime - lastTry)) > waitMillis;
            }
            // With the persist flag set and Wi-Fi connected, retrying is forced, overriding the
            // count, age and interval limits.
            if (taskInfo.isPersistFlagSet() && isWifi) {
                retryByTime = true;
            }
            boolean retrySuccess = false;
            if (retryByTime) {
                boolean wifiDefaultConfig = settings.getInt(StringDecoder.decode(""), 1) == 1;
                boolean useDataEnabled = settings.getInt(StringDecoder.decode(""), 0) == 1;
                // Enqueues unless Wi-Fi is off and both settings equal 1. With the defaults (1 and
                // 0), useDataEnabled is false, so the task is enqueued even without Wi-Fi.
                if (isWifi || !wifiDefaultConfig || !useDataEnabled) {
                    InstallHelper.enqueueInstallTask(taskInfo, true, wifiDefaultConfig);
                    taskInfo.ensurePersistJson();
                    try {
                        // The last-try timestamp and the incremented count are both put before one
                        // savePersist, so they are persisted together.
                        taskInfo.persistJson.put(StringDecoder.decode(""), nowTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int newTryCount = taskInfo.getPersistInt() + 1;
                    taskInfo.ensurePersistJson();
                    try {
                        taskInfo.persistJson.put(StringDecoder.decode(""), newTryCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    taskInfo.savePersist();
                    if (taskInfo.isPersistFlagSet() && isWifi) {
                        // Only the persist-flag-on-Wi-Fi path marks the task for a free-space
                        // check.
                        taskInfo.needsFreeSpaceCheck = true;
                        Objects.requireNonNull(DownloadStarter.getInstance());
                        Objects.requireNonNull(DownloadManager.getInstance(DownloadManager2.getAppContext()));
                        Context context = DownloadManager2.appContext;
                    }
                    retrySuccess = true;
                } else {
                    // Otherwise the task is parked until Wi-Fi arrives: its id is queued for the
                    // receiver, it is marked wifiOnly, and it is handed to RetryScheduler. The
                    // retry counters are left untouched.
                    if (pendingIds == null) {
                        pendingIds = new ArrayList<Integer>();
                    }
                    int taskId = taskInfo.getTaskId();
                    if (!pendingIds.contains(taskId)) {
                        pendingIds.add(taskId);
                    }
                    taskInfo.wifiOnly = true;
                    RetryScheduler.getInstance().addTask(taskInfo);
                }
            }
            // The log and the callback report both whether a retry was due and whether it was
            // actually enqueued. The listener is cast to TaskEventHandler, so it must implement
            // that type.
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + taskInfo.getDisplayName() + StringDecoder.decode("") + retryByTime + StringDecoder.decode("") + retrySuccess);
            TaskStateListener listener = DownloadStarter.getInstance().errorCallback;
            if (listener != null) {
                ((TaskEventHandler) listener).reportState(taskInfo, retrySuccess);
            }
        } else if (taskInfo.getStatusCode() == -3
                && (DownloadSettings.getInstance(taskInfo.getTaskId())
                .getBoolean(StringDecoder.decode(""), false)
                ? DownloadUtils.verifyFile(taskInfo, false, taskInfo.checksum)
                : taskInfo.isVerifiedFile())) {
            // Reached for status -3 when the file passes verification. A boolean setting (default
            // false) chooses between a checksum check via DownloadUtils.verifyFile and
            // isVerifiedFile.
            DownloadSettings settings = DownloadSettings.getInstance(taskInfo.getTaskId());
            // An already-installed task returns early, so nothing is logged or counted.
            if (InstallHelper.isAlreadyInstalled(appContext, taskInfo, true)) {
                return;
            }
            int maxTry = settings.getInt(StringDecoder.decode(""), 0);
            double timeLimitHours = settings.getDouble(StringDecoder.decode(""), 72);
            double intervalHours = settings.getDouble(StringDecoder.decode(""), 12);
            // Same limit and interval rules as the -5 branch, but the count here is read through
            // getPersistCount.
            int tryCount = taskInfo.getPersistCount();
            long createTime = taskInfo.getMemoryLongDefault();
            long nowTime = System.currentTimeMillis();
            double timeMillis = timeLimitHours * 60d * 60d * 1000d;
            double waitMillis = intervalHours * 60d * 60d * 1000d;
            boolean retryByTime = tryCount < maxTry && ((double) (nowTime - createTime)) < timeMillis;
            if (retryByTime) {
                taskInfo.ensurePersistJson();
                long lastTry = taskInfo.persistJson.optLong(StringDecoder.decode(""), 0);
                retryByTime = ((double) (nowTime - lastTry)) > waitMillis;
            }
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + taskInfo.getDisplayName() + StringDecoder.decode("") + retryByTime);
            // When due, only the notification and the counters are refreshed; nothing is enqueued
            // on this path.
            if (retryByTime) {
                NotificationItem notificationItem = NotificationCache.getInstance().getNotification(taskInfo.getTaskId());
                if (notificationItem == null) {
                    notificationItem = new DownloadNotification(appContext, taskInfo.getTaskId(),
                            taskInfo.getDisplayName(), taskInfo.directory, taskInfo.fileName, taskInfo.extraJson);
                    NotificationCache.getInstance().addNotification(notificationItem);
                } else {
                    notificationItem.bindInfo(taskInfo);
                }
                // Both byte fields are set to totalSize, so the notification shows the download as
                // complete.
                notificationItem.currentBytes = taskInfo.totalSize;
                notificationItem.totalBytes = taskInfo.totalSize;
                notificationItem.updateStatus(taskInfo.getStatus(), null, false, false);
                taskInfo.ensurePersistJson();
                try {
                    taskInfo.persistJson.put(StringDecoder.decode(""), nowTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int newTryCount = taskInfo.getPersistCount() + 1;
                taskInfo.ensurePersistJson();
                try {
                    taskInfo.persistJson.put(StringDecoder.decode(""), newTryCount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                taskInfo.savePersist();
            }
        } else if (taskInfo.getStatusCode() == -2) {
            // For status -2 with the persist flag, the task is enqueued immediately on Wi-Fi. Its
            // counters are not touched and success is reported.
            if (taskInfo.isPersistFlagSet()) {
                if (isWifi) {
                    InstallHelper.enqueueInstallTask(taskInfo, true, true);
                    taskInfo.savePersist();
                    taskInfo.needsFreeSpaceCheck = true;
                    TaskStateListener listener = DownloadStarter.getInstance().errorCallback;
                    if (listener != null) {
                        ((TaskEventHandler) listener).reportState(taskInfo, true);
                    }
                    Objects.requireNonNull(DownloadStarter.getInstance());
                    Objects.requireNonNull(DownloadManager.getInstance(DownloadManager2.getAppContext()));
                    Context context = DownloadManager2.appContext;
                } else {
                    if (pendingIds == null) {
                        pendingIds = new ArrayList<Integer>();
                    }
                    int taskId = taskInfo.getTaskId();
                    if (!pendingIds.contains(taskId)) {
                        pendingIds.add(taskId);
                    }
                    RetryScheduler.getInstance().addTask(taskInfo);
                    scheduleRetry(taskInfo, appContext);
                }
            } else {
                // Without the persist flag, a -2 task only gets the limited notification refresh
                // and count bump.
                scheduleRetry(taskInfo, appContext);
            }
        }
    }

}
