/*
 * Posts and throttles download notifications and manages two slots, firstNotifyId and
 * secondNotifyId. Each slot holds the id of a download whose notification is also shown through
 * its controller; -1 means the slot is disabled, 0 means free, and any other value is the owner.
 * The slot chosen depends on whether the download is waiting for Wi-Fi. Start intents become
 * NotificationTasks on a private worker thread. throttleNotify spaces posts by notifyIntervalMs,
 * postNotification may claim a slot, and cancelNotification frees a slot and tries to refill it
 * with another visible item of the same kind.
 */
package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import app.crypto2.StringDecoder;
import app.log.Logger;
import app.download.callback.ControllerRegistry;
import app.download.callback.DownloadController;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.file2.DownloadUtils;
import download.settings.DownloadSettings;
import download.task2.TaskExecutor;
import download.notification.NotificationCache;
import download.notification.NotificationItem;
import download.notification.NotificationRunnable;
import download.notification.NotificationTask;

public class DownloadNotificationService extends Service {

    public static final String TAG = DownloadNotificationService.class.getSimpleName();
    /**
     * Stays -1 unless onCreate enables this slot by setting it to 0; postNotification fills a slot
     * only when it is 0.
     */
    public static int firstNotifyId = -1;
    public static int secondNotifyId = -1;
    /**
     * Cleared by cancelNotification when a slot owner's controller service is not running. This
     * class never sets it back to true, so from then on no slot is filled or refilled here.
     */
    public static boolean canNotify = true;
    public static boolean requireOngoing = false;
    public static long notifyIntervalMs = 900L;
    /**
     * lastNotifyTime can lie in the future, because throttleNotify sets it to the moment a queued
     * post is due, which pushes later calls further back.
     */
    public static volatile long nextNotifyTime;
    public static volatile long lastNotifyTime;
    /**
     * Notifications waiting for a delayed NotificationRunnable, keyed by download id; access is
     * synchronized on the array itself.
     */
    public final SparseArray<Notification> pendingNotifications = new SparseArray<>(2);
    public TaskExecutor workerThread;
    public static boolean showProgressNotification;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread is created only when missing, so a repeated onCreate does not start a second
        // one.
        if (workerThread == null) {
            workerThread = new TaskExecutor(StringDecoder.decode(""));
            workerThread.thread.start();
        }
        DownloadManager2.initAppContext(this);
        final DownloadSettings downloadSettings = DownloadSettings.EMPTY;
        // Type 1 enables the first slot, 2 the second, and 3 both. Only a slot still at -1 is
        // changed, so an id already held from earlier is kept.
        final int notificationType = downloadSettings.getInt(StringDecoder.decode(""), 0);
        if ((notificationType == 1 || notificationType == 3) && firstNotifyId == -1) {
            firstNotifyId = 0;
        }
        if ((notificationType == 2 || notificationType == 3) && secondNotifyId == -1) {
            secondNotifyId = 0;
        }
        requireOngoing = downloadSettings.getBoolean(StringDecoder.decode(""), false);
        showProgressNotification = downloadSettings.getBoolean(StringDecoder.decode(""), false);
        notifyIntervalMs = downloadSettings.getLong(StringDecoder.decode(""), 900L);
        // Out-of-range values, for example 5000 or -1, fall back to 900 ms.
        if (notifyIntervalMs < 0L || notifyIntervalMs > 1200L) {
            notifyIntervalMs = 900L;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workerThread != null) {
            try {
                // Errors from quitting are ignored, and the field is cleared so onStartCommand
                // stops posting work.
                workerThread.thread.quit();
            } catch (Throwable ignored) {
            }
            workerThread = null;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int id) {
        if (intent != null) {
            final String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && workerThread != null) {
                workerThread.post(new NotificationTask(this, intent, action), 0L);
            }
        }
        // 2 is START_NOT_STICKY, so the service is not recreated to redeliver intents.
        return 2;
    }

    // Posts at most one notification per interval; later updates for a pending id replace the queued one
    public static void throttleNotify(final DownloadNotificationService service, final NotificationManager nm, final int downloadId, final Notification notification) {
        // An id that is already queued just gets its newest notification swapped in, and the
        // method returns without scheduling another post.
        synchronized (service.pendingNotifications) {
            final int index = service.pendingNotifications.indexOfKey(downloadId);
            if (index >= 0 && index < service.pendingNotifications.size()) {
                service.pendingNotifications.setValueAt(index, notification);
                return;
            }
        }
        // Example: with a 900 ms interval and the last notify 300 ms ago, remaining is 600. The
        // post is queued 600 ms ahead and lastNotifyTime moves to that moment, so a call for
        // another id 100 ms later computes 900 + 500 = 1400 ms.
        long remaining = notifyIntervalMs - (System.currentTimeMillis() - lastNotifyTime);
        if (remaining <= 0L) {
            remaining = 0L;
        }
        // Capped at 20 s so a far-future lastNotifyTime cannot hold a post back indefinitely.
        if (remaining > 20000L) {
            remaining = 20000L;
        }
        nextNotifyTime = System.currentTimeMillis() + remaining;
        lastNotifyTime = nextNotifyTime;
        if (remaining <= 0L) {
            service.postNotification(nm, downloadId, notification);
        } else if (service.workerThread != null) {
            synchronized (service.pendingNotifications) {
                service.pendingNotifications.put(downloadId, notification);
            }
            service.workerThread.post(new NotificationRunnable(service, nm, downloadId), remaining);
        }
    }

    public final void cancelNotification(final NotificationManager nm, final int downloadId) {
        // Only a download that owns a slot needs its slot freed and a replacement sought; any
        // other id is simply cancelled.
        if (firstNotifyId == downloadId || secondNotifyId == downloadId) {
            // Matching the second slot means this download held the waiting-for-Wi-Fi slot.
            final boolean wasWaitingForWifi = firstNotifyId != downloadId;
            if (firstNotifyId == downloadId) {
                firstNotifyId = 0;
            } else {
                secondNotifyId = 0;
            }
            try {
                final DownloadController downloadHandler = ControllerRegistry.getInstance().getController(downloadId);
                // If the controller service is no longer running, canNotify is cleared, which also
                // skips the refill below.
                if (!downloadHandler.isServiceRunning()) {
                    Logger.warn(TAG, StringDecoder.decode("") + downloadId + StringDecoder.decode("") + wasWaitingForWifi);
                    canNotify = false;
                }
                Logger.info(TAG, StringDecoder.decode("") + downloadId + StringDecoder.decode("") + wasWaitingForWifi);
                downloadHandler.setNetworkConstraints(false, true);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            try {
                nm.cancel(downloadId);
            } catch (Throwable ignored) {
            }
            if (!canNotify) {
                return;
            }
            try {
                // Move another visible notification of the same kind into the freed slot
                final NotificationCache notificationCache = NotificationCache.getInstance();
                SparseArray<NotificationItem> notificationItems;
                synchronized (notificationCache.notificationItems) {
                    notificationItems = notificationCache.notificationItems;
                }
                NotificationItem notificationItem = null;
                if (notificationItems != null) {
                    // Scans from the last entry down and takes the first visible item that holds
                    // no slot and whose Wi-Fi waiting state matches the freed slot's.
                    for (int i = notificationItems.size() - 1; i >= 0; --i) {
                        final NotificationItem candidate = notificationItems.valueAt(i);
                        if (candidate != null && candidate.downloadId != downloadId && candidate.downloadId != firstNotifyId && candidate.downloadId != secondNotifyId && candidate.visible) {
                            final boolean waitingForWifi = ControllerRegistry.getInstance().getControllerStatus(candidate.downloadId) == 1 && !DownloadUtils.isWifiConnected();
                            if (waitingForWifi == wasWaitingForWifi) {
                                notificationItem = candidate;
                                break;
                            }
                        }
                    }
                }
                if (notificationItem != null) {
                    final int showDownloadId = notificationItem.downloadId;
                    try {
                        nm.cancel(showDownloadId);
                    } catch (Throwable th2) {
                        th2.printStackTrace();
                    }
                    DownloadManager.getInstance(this);
                    final DownloadController controller = ControllerRegistry.getInstance().getController(showDownloadId);
                    // Controller status 1 is passed to onUpdate as completed; a missing controller
                    // counts as status 0.
                    final int taskStatus = controller == null ? 0 : controller.getTaskStatus(showDownloadId);
                    final boolean completed = taskStatus == 1;
                    Logger.info(TAG, StringDecoder.decode("") + showDownloadId);
                    notificationItem.onUpdate(null, completed);
                }
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
        } else {
            try {
                nm.cancel(downloadId);
            } catch (Throwable ignored) {
            }
        }
    }

    public final void postNotification(final NotificationManager nm, final int downloadId, final Notification notification) {
        // A slot may be claimed only when notifying is on, this id holds no slot, some slot is
        // free, the notification carries FLAG_ONGOING_EVENT whenever requireOngoing is set, and on
        // Android O or later it has a channel id.
        boolean attemptShow = canNotify && downloadId != firstNotifyId && downloadId != secondNotifyId && (firstNotifyId == 0 || secondNotifyId == 0) && (!requireOngoing || (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0x0) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !TextUtils.isEmpty(notification.getChannelId()));
        if (attemptShow) {
            try {
                final boolean waitingForWifi = ControllerRegistry.getInstance().getControllerStatus(downloadId) == 1 && !DownloadUtils.isWifiConnected();
                // Example: a download with controller status 1 and no Wi-Fi can take only the
                // second slot, and only while secondNotifyId is 0; any other download needs
                // firstNotifyId to be 0.
                final boolean slotAvailable = (!waitingForWifi && firstNotifyId == 0) || (waitingForWifi && secondNotifyId == 0);
                if (slotAvailable) {
                    final DownloadController downloadHandler = ControllerRegistry.getInstance().getController(downloadId);
                    final boolean hasPending = downloadHandler.hasPendingTasks();
                    final boolean serviceRunning = hasPending && downloadHandler.isServiceRunning();
                    // The slot is taken only when the controller has pending tasks and its service
                    // is not running; otherwise this case is just logged.
                    if (!hasPending || serviceRunning) {
                        Logger.info(TAG, StringDecoder.decode("") + waitingForWifi);
                    } else {
                        Logger.info(TAG, StringDecoder.decode("") + downloadId + StringDecoder.decode("") + waitingForWifi);
                        if (waitingForWifi) {
                            secondNotifyId = downloadId;
                        } else {
                            firstNotifyId = downloadId;
                        }
                        downloadHandler.showNotification(downloadId, notification);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else if ((firstNotifyId == downloadId || secondNotifyId == downloadId) && requireOngoing && (notification.flags & Notification.FLAG_ONGOING_EVENT) == 0x0) {
            cancelNotification(nm, downloadId);
        }
        // Runs on every path, so the notification is always posted to the manager too.
        // lastNotifyTime only moves forward here, so a future value set by throttleNotify is kept.
        try {
            final long now = System.currentTimeMillis();
            if (lastNotifyTime < now) {
                lastNotifyTime = now;
            }
            nm.notify(downloadId, notification);
        } catch (Throwable ignored) {
        }
    }
}
