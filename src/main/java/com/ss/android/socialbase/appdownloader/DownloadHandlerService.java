/*
 * Handles notification-driven actions on download tasks as a started, unbound service.
 * onStartCommand reads an action and a task id from the intent, fetches the DownloadInfo from
 * DownloadManager, and branches on the action string. It can start the delete flow, act on the
 * task's status through handleStatusChange, refresh the notification, or run a DownloadListTask on
 * the shared executor. handleStatusChange resumes failed or paused-like states, cancels or queues
 * installation, installs and verifies completed downloads, and pauses running ones. Outcomes go to
 * the DownloadStarter callback and the per-task DownloadServiceApi when present. Each intent is
 * handled once, after which the service stops itself.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;

import app.download2.DownloadCallback;
import app.download3.DownloadListTask;
import app.download3.DownloadStarter;
import app.download3.InstallHelper;
import app.download3.PackageVerifyTask;
import app.ipc.service.DownloadInterceptor;
import app.ipc.service.DownloadServiceApi;
import app.download.callback.ControllerRegistry;
import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.log.Logger;
import app.download.segment.DownloadInfo;
import download.notification.NotificationCache;
import download.notification.NotificationItem;
import download.settings.DownloadSettings;
import app.download.file2.DownloadUtils;
import app.crypto2.StringDecoder;

public class DownloadHandlerService extends Service {
    /**
     * Tag for the debug log written in onStartCommand.
     */
    public static final String TAG = DownloadHandlerService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service with intents.
        return null;
    }

    /**
     * Takes the next step for a task based on its current status. callback and serviceApi may be
     * null, and each is notified only when it is non-null.
     */
    public static void handleStatusChange(Context context, DownloadInfo info, DownloadCallback callback, DownloadServiceApi serviceApi) {
        final int downloadId = info.getId();
        DownloadInterceptor downloadDelegate = ControllerRegistry.getInstance().getTaskInterceptor(downloadId);
        String expectedType = StringDecoder.decode("");
        // For the expected mime type, an early return happens only when three things hold: an
        // interceptor exists, the app is already installed, and the interceptor validates the
        // task. Short-circuiting means isAlreadyInstalled runs only when an interceptor exists.
        if (expectedType.equals(info.mimeType)) {
            if (downloadDelegate != null
                    && InstallHelper.isAlreadyInstalled(context, info, true)
                    && downloadDelegate.validate(info)) {
                return;
            }
        }

        switch (info.getStatus()) {
            // Statuses -4 and -1 are resumed. If the setting is at least 2, wifiOnly is cleared
            // first, so resumeTask sees the new value. For example, setting 3 with wifiOnly true
            // sets the flag to false, then resumes.
            case -4:
            case -1: {
                boolean needChanged =
                        DownloadSettings.getInstance(downloadId).getInt(StringDecoder.decode(""), 0) >= 2
                                && info.wifiOnly;
                if (needChanged) {
                    info.wifiOnly = false;
                }
                DownloadManager.getInstance(context).resumeTask(downloadId);
                break;
            }
            // If the registry allows a restart, the task is cancelled. Otherwise an install task
            // is queued. Either way, listeners receive action code 6.
            case -2: {
                if (ControllerRegistry.getInstance().canRestart(downloadId)) {
                    DownloadManager.getInstance(context).cancelTask(downloadId);
                } else {
                    InstallHelper.enqueueInstallTask(info,
                            true, false);
                }
                if (callback != null) {
                    info.getStatus();
                    callback.dispatchAction(downloadId, 6);
                }
                if (serviceApi != null) {
                    serviceApi.notifyUpdate(6, info, "", "");
                }
                break;
            }
            // For status -3, the interceptor gets the first chance through cancel() on a freshly
            // fetched task. A true result skips installAsync, while an exception is printed and
            // counts as false. When installAsync returns 0, a short toast is shown.
            case -3: {
                final Context appContext = DownloadManager2.getAppContext();
                DownloadInterceptor _delegate = ControllerRegistry.getInstance().getTaskInterceptor(downloadId);

                boolean installAsync = false;
                if (_delegate != null) {
                    try {

                        DownloadInfo downloadInfo = DownloadManager.getInstance(appContext).getTask(downloadId);
                        if (downloadInfo != null) {
                            installAsync = _delegate.cancel(downloadInfo);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (!installAsync) {
                    if (InstallHelper.installAsync(appContext, downloadId,
                            true) == 0) {
                        Toast.makeText(appContext, StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
                    }
                }

                // Package verification runs on the default executor only if at least one of the
                // callback or this task's service API exists to receive its result.
                DownloadServiceApi adDownloadCompletedHandler =
                        DownloadManager.getInstance(context).getServiceApi(info
                                .getId());
                if (callback != null || adDownloadCompletedHandler != null) {
                    DownloadManager2.getDefaultExecutor().execute(new PackageVerifyTask(info, callback, adDownloadCompletedHandler));
                }
                // The setting defaults to 1, so when it is absent the cached notification is not
                // touched and refreshStatus runs instead. Only a value of 0 takes the in-place
                // update path, and only if a cached notification exists.
                boolean notificationToastShow =
                        DownloadSettings.getInstance(downloadId).getInt(StringDecoder.decode(""), 1) == 0;
                boolean hasRefreshed = true;

                if (notificationToastShow) {
                    NotificationItem notification =
                            NotificationCache.getInstance().getNotification(downloadId);
                    if (notification != null) {
                        // Locking the notification object makes the increment atomic with respect
                        // to other code synchronizing on the same item.
                        synchronized (notification) {
                            notification.progress++;
                        }
                        notification.updateStatus(-3, null, false, true);
                        hasRefreshed = false;
                    }
                }
                if (hasRefreshed) {
                    NotificationCache.getInstance().refreshStatus(downloadId);
                }
                break;
            }
            // Running statuses 1 to 5 are paused, then listeners receive action code 5. The
            // persist flag is handled only while Wi-Fi is connected.
            case 4:
            case 1:
            case 2:
            case 3:
            case 5:

                DownloadManager.getInstance(context).pauseTask(downloadId);
                if (DownloadUtils.isWifiConnected(context.getApplicationContext())) {
                    if (info.isPersistFlagSet()) {
                        info.markPersistFlag();
                    }
                }

                if (callback != null) {
                    info.getStatus();
                    callback.dispatchAction(downloadId, 5);
                }
                if (serviceApi != null) {
                    serviceApi.notifyUpdate(5, info, "", "");
                }
                 break;
            // Status 0 and any unlisted status leave the task unchanged.
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Sets the application context that handleStatusChange later reads through
        // DownloadManager2.getAppContext.
        DownloadManager2.initAppContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, StringDecoder.decode(""));
        }
        // A null intent or an empty action skips all work, and the service still stops itself
        // below.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                int downloadId = intent.getIntExtra(StringDecoder.decode(""), 0);
                intent.getIntExtra(StringDecoder.decode(""), 0);
                DownloadStarter inst = DownloadStarter.getInstance();
                DownloadCallback callback = inst.listener;
                // May be null when no API is registered for this id. Every later use checks for
                // that.
                DownloadServiceApi serviceApi = DownloadManager.getInstance(this).getServiceApi(downloadId);

                // This removal happens before the task lookup, so it runs even when no task exists
                // for the id.
                if (intent.getBooleanExtra(StringDecoder.decode(""), false) && DownloadSettings.getInstance(downloadId)
                        .getInt(StringDecoder.decode(""), 0) == 1) {
                    NotificationCache.getInstance().removeNotification(downloadId);
                }

                DownloadInfo info = DownloadManager.getInstance(this).getTask(downloadId);
                // An id with no stored task does nothing further.
                if (info != null) {
                    boolean ok = false;

                    // The interceptor's submit may handle the request itself. If it returns false
                    // or throws, the delete screen is opened and listeners receive action code 7.
                    if (action.equals(StringDecoder.decode(""))) {
                        final int taskId = info.getId();
                        DownloadInterceptor downloadDelegate = ControllerRegistry.getInstance().getTaskInterceptor(taskId);
                        if (downloadDelegate != null) {
                            try {
                                ok = downloadDelegate.submit(info);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        if (!ok) {
                            Intent delIntent = new Intent(this, DownloadTaskDeleteActivity.class);
                            delIntent.putExtra(StringDecoder.decode(""), taskId);
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // Service context.
                            delIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(delIntent);

                            NotificationCache.getInstance().refreshStatus(taskId);
                            info.updateElapsed();

                            if (callback != null) {
                                info.getStatus();
                                callback.dispatchAction(taskId, 7);
                            }
                            if (serviceApi != null) {
                                serviceApi.notifyUpdate(7, info, "", "");
                            }
                        }
                    } else if (action.equals(StringDecoder.decode(""))) {
                        handleStatusChange(this, info, callback, serviceApi);
                    } else if (action.equals(StringDecoder.decode(""))) {
                        // Status 0 is ignored. Here ok is still false, so needed starts true and
                        // is cleared only when the second setting is at least 2 and the status is
                        // -1. That status is read after handleStatusChange has run, so it reflects
                        // any change it made.
                        if (info.getStatus() != 0) {
                            handleStatusChange(this, info, callback, serviceApi);
                            if (info.isErrorState()
                                    && DownloadSettings.getInstance(downloadId)
                                    .getInt(StringDecoder.decode(""), 0) == 0) {
                                boolean needed = !ok;
                                if (DownloadSettings.getInstance(downloadId)
                                        .getInt(StringDecoder.decode(""), 0) >= 2
                                        && info.getStatus() == -1) {
                                    needed = false;
                                }
                                if (needed) {
                                    NotificationCache.getInstance().refreshStatus(downloadId);
                                    NotificationCache.getInstance().removeNotification(downloadId);
                                }
                            }
                        }
                    } else if (action.equals(StringDecoder.decode(""))) {
                        // Same delete flow as the first branch, but no interceptor is consulted.
                        final int taskId = info.getId();

                        Intent delIntent = new Intent(this, DownloadTaskDeleteActivity.class);
                        delIntent.putExtra(StringDecoder.decode(""), taskId);
                        delIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(delIntent);

                        NotificationCache.getInstance().refreshStatus(taskId);
                        info.updateElapsed();

                        if (callback != null) {
                            info.getStatus();
                            callback.dispatchAction(taskId, 7);
                        }
                        if (serviceApi != null) {
                            serviceApi.notifyUpdate(7, info, "", "");
                        }

                    } else if (action.equals(StringDecoder.decode(""))) {
                        // Only redraws the task's notification and does not change the task.
                        NotificationCache.getInstance().refreshStatus(downloadId);
                    } else if (action.equals(StringDecoder.decode("")) || action.equals(StringDecoder.decode(""))) {
                        // The list task receives this service as its context and runs off the main
                        // thread on the shared executor.
                        DownloadListTask task = new DownloadListTask(this);
                        DownloadManager2.getDefaultExecutor().execute(task);
                    }
                }
            }
        }

        // The service stops after every command. START_NOT_STICKY keeps the system from recreating
        // it after it is killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
