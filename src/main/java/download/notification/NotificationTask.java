/*
 * Carries out one intent delivered to DownloadNotificationService and branches on its action
 * string. The posting action shows the Notification from the intent. For status 4 it posts only
 * while a controller reports the task running, with optional rate limiting; other statuses post at
 * once, go through the service throttle, or for -2 and -3 post after a short delay on the worker
 * thread. A second action cancels the id's notification. A third restarts failed tasks when a
 * permission check passes and a network is connected. A final group of actions resets state on the
 * local and remote controllers.
 */
package download.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.notification.DownloadNotificationService;

import app.constants2.AppInfo;
import app.crypto2.StringDecoder;
import app.download.callback.ControllerRegistry;
import app.download.callback.DownloadController;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.file2.DownloadUtils;
import app.download.segment.DownloadInfo;
import app.download3.CoroutineUtils;
import download.network.TaskRegistry;
import download.task2.TaskExecutor;

import java.util.ArrayList;
import java.util.Objects;

public class NotificationTask implements Runnable {
    public final DownloadNotificationService service;
    public final Intent intent;
    public final String action;

    public NotificationTask(DownloadNotificationService service, Intent intent, String action) {
        this.service = service;
        this.intent = intent;
        this.action = action;
    }

    @Override
    public void run() {

        NotificationManager manager = (NotificationManager) service.getSystemService(StringDecoder.decode(""));
        // A missing id reads as 0, which each branch treats as no download.
        int downloadId = intent.getIntExtra(StringDecoder.decode(""), 0);
        if (action.equals(StringDecoder.decode(""))) {
            Notification n = intent.getParcelableExtra(StringDecoder.decode(""));
            int status = intent.getIntExtra(StringDecoder.decode(""), 0);


            // Without an id, a Notification or a NotificationManager, nothing can be posted.
            if (downloadId == 0 || n == null || manager == null) {
                return;
            }
            if (status == 4) {
                DownloadManager downloadManager = DownloadManager.getInstance(DownloadManager2.getContext());
                boolean inController;
                // When CoroutineUtils reports this flag, the controller lookup runs while holding
                // the DownloadManager monitor; otherwise it runs unlocked.
                if (CoroutineUtils.isFlagSet(4194304)) {
                    synchronized (downloadManager) {
                        DownloadController controller = ControllerRegistry.getInstance().getController(downloadId);
                        // A task counts as running only if a controller exists for it and that
                        // controller says so.
                        inController = controller == null ? false : controller.isTaskRunning(downloadId);
                    }
                } else {
                    DownloadController controller = ControllerRegistry.getInstance().getController(downloadId);
                    inController = controller == null ? false : controller.isTaskRunning(downloadId);
                }
                // Progress for a task that no controller reports as running is dropped.
                if (!inController) {
                    return;
                }
                DownloadInfo downloadInfo = DownloadManager.getInstance(DownloadManager2.getContext()).getTask(downloadId);
                if (DownloadNotificationService.showProgressNotification) {
                    if (downloadInfo != null && downloadInfo.canShowNotification()) {
                        // The gap is measured on the wall clock against the service-wide
                        // lastNotifyTime. Example: if notifyIntervalMs were 1000 and
                        // lastNotifyTime 5000, a post at 5800 is skipped and one at 6100 goes out.
                        if (System.currentTimeMillis() - DownloadNotificationService.lastNotifyTime > DownloadNotificationService.notifyIntervalMs) {
                            service.postNotification(manager, downloadId, n);
                            // Stores the per-task post time on the uptime clock, which does not
                            // jump when the wall clock is changed.
                            downloadInfo.lastNotifyTime.set(SystemClock.uptimeMillis());
                        }
                    }
                } else {
                    // Without rate limiting, every running task whose info allows notifications is
                    // posted.
                    if (downloadInfo != null && downloadInfo.canShowNotification()) {
                        service.postNotification(manager, downloadId, n);
                        downloadInfo.lastNotifyTime.set(SystemClock.uptimeMillis());
                    }
                }
            } else {
                // Statuses other than -2 and -3 are posted at once, or through the service
                // throttle when progress rate limiting is on.
                if (status != -2 && status != -3) {
                    if (DownloadNotificationService.showProgressNotification) {
                        DownloadNotificationService.throttleNotify(service, manager, downloadId, n);
                    } else {
                        service.postNotification(manager, downloadId, n);
                    }
                } else {
                    if (DownloadNotificationService.showProgressNotification) {
                        DownloadNotificationService.throttleNotify(service, manager, downloadId, n);
                    } else {
                        // Status -2 waits 50 ms and -3 waits 200 ms before posting.
                        final long delay = status == -2 ? 50 : 200;
                        TaskExecutor ht = service.workerThread;
                        //下载的状态变化稍微延迟一下更新通知
                        if (ht != null)
                            ht.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    service.postNotification(manager, downloadId, n);
                                }
                            }, delay);
                    }
                }
            }

        } else if (action.equals(StringDecoder.decode(""))) {
            // Cancels only for a real id. Id 0 falls through with no effect.
            if (downloadId != 0) {
                service.cancelNotification(manager, downloadId);
            }
        } else if (action.equals(StringDecoder.decode(""))) {
            try {
                // The network is queried only after the permission check passes, and any exception
                // in this branch is printed and ignored.
                if (DownloadUtils.hasPermission(service, StringDecoder.decode(""))) {
                    ConnectivityManager cm = (ConnectivityManager) service.getSystemService(StringDecoder.decode(""));

                    if (cm == null) {
                        return;
                    }

                    NetworkInfo net = cm.getActiveNetworkInfo();
                    // Failed tasks are restarted only while a network is connected.
                    if (net != null && net.isConnected()) {
                        ArrayList<String> cachedHosts = new ArrayList<>();
                        // The host list holds AppInfo.host first when it is non-empty, then one
                        // fixed entry.
                        if (!TextUtils.isEmpty(AppInfo.host)) {
                            cachedHosts.add(AppInfo.host);
                        }
                        cachedHosts.add(StringDecoder.decode(""));
                        Context context = service.getApplicationContext();
                        if (context != null) {
                            // Failed tasks are restarted in order across the DownloadManager, the
                            // local controller and the remote controller, each with the same host
                            // list. A null controller is skipped.
                            DownloadManager.getInstance(context).restartFailedTasks(cachedHosts);
                            // A null instance here throws, which the catch below turns into a
                            // printed trace, and the controller restarts are skipped.
                            Objects.requireNonNull(DownloadManager.getInstance(context));
                            Objects.requireNonNull(ControllerRegistry.getInstance());
                            DownloadController localController = TaskRegistry.getController(false);
                            if (localController != null) {
                                localController.restartFailedTasks(cachedHosts);
                            }
                            DownloadController remoteController = TaskRegistry.getController(true);
                            if (remoteController != null) {
                                remoteController.restartFailedTasks(cachedHosts);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (action.equals(StringDecoder.decode("")) ||
                action.equals(StringDecoder.decode("")) ||
                action.equals(StringDecoder.decode("")) ||
                action.equals(StringDecoder.decode(""))) {
            try {
                // The same guard applies: a null instance throws, the exception is printed, and
                // neither controller is reset.
                Objects.requireNonNull(DownloadManager.getInstance(service));
                Objects.requireNonNull(ControllerRegistry.getInstance());
                DownloadController localController = TaskRegistry.getController(false);
                if (localController != null) {
                    // Local and remote controllers are reset independently, so a missing one does
                    // not stop the other.
                    localController.resetState();
                }
                DownloadController remoteController = TaskRegistry.getController(true);
                if (remoteController != null) {
                    remoteController.resetState();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
