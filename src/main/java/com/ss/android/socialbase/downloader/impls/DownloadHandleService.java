/*
 * Started service that handles three per-download commands, each given as the intent action plus a
 * download id extra. One stops the task on the default executor. One marks the task foreground and
 * stops the controller service. One starts this same service with another action, guarded by a
 * shared flag, and stops the controller service when Wi-Fi is off. Every path returns
 * START_NOT_STICKY, the constant whose value is 2.
 */
package com.ss.android.socialbase.downloader.impls;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.download.callback.ControllerRegistry;
import app.download.callback.DownloadController;
import app.download.callback.DownloadManager2;
import app.download.file2.DownloadUtils;
import download.network.StopTask;
import download.network.TaskRegistry;

public class DownloadHandleService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager2.initAppContext(this);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int id) {
        super.onStartCommand(intent, flags, id);
        if (intent == null) {
            return START_NOT_STICKY;
        }
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return 2;
        }
        // A missing extra reads as 0, which is treated as no download and ignored.
        final int downloadId = intent.getIntExtra(StringDecoder.decode(""), 0);
        if (downloadId == 0) {
            return 2;
        }
        if (action.equals(StringDecoder.decode(""))) {
            DownloadManager2.getDefaultExecutor().execute(new StopTask(this, downloadId));
        } else if (action.equals(StringDecoder.decode(""))) {
            ControllerRegistry.getInstance().setTaskForeground(downloadId, true);
            final DownloadController controller = TaskRegistry.getController(true);
            // A null controller is skipped.
            if (controller != null) {
                controller.stopService();
            }
        } else if (action.equals(StringDecoder.decode(""))) {
            final Context appContext = DownloadManager2.appContext;
            // Start this service once; the flag is cleared again if starting fails
            synchronized (DownloadManager2.class) {
                // The lock on DownloadManager2.class stops two concurrent commands from both
                // seeing the flag clear and both starting the service.
                if (!DownloadManager2.handleServiceStarted) {
                    DownloadManager2.handleServiceStarted = true;
                    try {
                        final Intent startIntent = new Intent(DownloadManager2.getAppContext(), DownloadHandleService.class);
                        startIntent.setAction(StringDecoder.decode(""));
                        DownloadManager2.getAppContext().startService(startIntent);
                        // Checked right after the start request, so when Wi-Fi is off the
                        // controller service is stopped immediately.
                        if (!DownloadUtils.isWifiConnected()) {
                            TaskRegistry.getController(true).stopService();
                        }
                    } catch (Throwable th) {
                        DownloadManager2.handleServiceStarted = false;
                        th.printStackTrace();
                    }
                }
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported; commands arrive only through start intents.
        return null;
    }
}
