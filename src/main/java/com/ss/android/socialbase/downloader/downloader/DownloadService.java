/*
 * Android service that hands binding and start commands to a scheduler from DownloadManager2.
 * onCreate must run first: it fetches the scheduler and gives it a weak reference back to this
 * service. Start commands run on the manager's default executor rather than the calling thread.
 * onDestroy clears the scheduler's paused flag and drops the scheduler.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.crypto2.StringDecoder;
import app.log.Logger;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadService2;
import app.download.callback.ServiceBridge;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class DownloadService extends Service {
    public static final String TAG = DownloadService.class.getSimpleName();

    /**
     * Null before onCreate and after onDestroy; subclasses replace it in their own onCreate.
     */
    public ServiceBridge downloadHandler;

    @Override
    public IBinder onBind(final Intent intent) {
        Logger.debug(TAG, StringDecoder.decode("") + (this.downloadHandler != null));
        if (this.downloadHandler != null) {
            return this.downloadHandler.onBind(intent);
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager2.initAppContext(this);
        this.downloadHandler = DownloadManager2.getPrimaryScheduler();
        // The scheduler must be a DownloadService2 for this cast, and it holds the service only
        // weakly, so it does not keep a destroyed service reachable.
        final WeakReference<DownloadService> weakRef = new WeakReference<>(this);
        ((DownloadService2) this.downloadHandler).serviceRef = weakRef;
    }

    @Override
    public void onDestroy() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, StringDecoder.decode(""));
        }
        if (this.downloadHandler != null) {
            ((DownloadService2) this.downloadHandler).paused = false;
        }
        this.downloadHandler = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, StringDecoder.decode(""));
        }
        this.downloadHandler.destroy();
        final ExecutorService executorService = DownloadManager2.getDefaultExecutor();
        // With no executor available, the command is not run at all.
        if (executorService != null) {
            executorService.execute(new Runnable() {
                public void run() {
                    // Re-checked inside the task because onDestroy may null the field before the
                    // task runs.
                    if (downloadHandler != null) {
                        downloadHandler.onStartCommand(intent, flags, startId);
                    }
                }
            });
        }
        // 3 is START_REDELIVER_INTENT, used when the cache is disabled; otherwise 2,
        // START_NOT_STICKY.
        return !DownloadManager2.isCacheEnabled() ? 3 : 2;
    }
}
