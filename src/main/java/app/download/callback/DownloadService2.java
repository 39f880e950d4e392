/*
 * Collects download chunks by type while a service connection is requested, then hands them to the
 * scheduler in one pass. startDownload either queues the chunk and calls bindToService, or, when
 * paused is set, drains the queue and resumes the chunk at once. bindToService is a no-op here and
 * can be overridden. The queue is guarded by locking on the SparseArray itself, and the handler
 * posts to the main looper.
 */
package app.download.callback;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import app.crypto2.StringDecoder;
import app.download.segment.DownloadChunk;
import app.download3.CoroutineUtils;
import app.log.Logger;
import download.network.DownloadScheduler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class DownloadService2 implements ServiceBridge {
    /**
     * Chunks waiting for dispatch, keyed by chunk type; read and written only while synchronized
     * on this array.
     */
    public final SparseArray<List<DownloadChunk>> pendingByType = new SparseArray();
    public WeakReference<? extends Service> serviceRef;
    /**
     * Set once the first bind has been requested under the batching flag, after which later starts
     * are debounced instead.
     */
    public volatile boolean scheduled = false;
    public volatile boolean paused = false;
    public Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean running;
    public static final String TAG = "";
    /**
     * Runs on the main thread after the debounce delay and requests a bind unless paused has since
     * been set.
     */
    public Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            if (Logger.isDebugEnabled()) {
                Logger.debug(DownloadService2.TAG, StringDecoder.decode(""));
            }
            if (!DownloadService2.this.paused) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(DownloadService2.TAG, StringDecoder.decode(""));
                }
                DownloadService2.this.bindToService(DownloadManager2.getAppContext(), null);
            }
        }
    };

    @Override
    public void bindCallback(DownloadEvent callback) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void cancelDownload(DownloadChunk chunk) {
    }

    @Override
    public void stopForegroundById(int id) {
        Logger.logLevel = id;
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void startDownload(DownloadChunk chunk) {
        if (chunk != null) {
            if (!this.paused) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, StringDecoder.decode(""));
                }

                // With the flag set, the first start binds at once; after that each start cancels
                // and reposts the runnable 10 ms out, so starts at 5 and 12 ms produce one more
                // bind at 22 ms.
                if (CoroutineUtils.hasFlag(262144)) {
                    addPending(chunk);
                    if (!this.scheduled) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, StringDecoder.decode(""));
                        }

                        bindToService(DownloadManager2.getAppContext(), null);
                        this.scheduled = true;
                    } else {
                        this.handler.removeCallbacks(this.flushRunnable);
                        this.handler.postDelayed(this.flushRunnable, 10L);
                    }
                } else {
                    addPending(chunk);
                    bindToService(DownloadManager2.getAppContext(), null);
                }
            } else {
                // In the paused state, earlier queued chunks are dispatched before this one, which
                // goes straight to the scheduler without being queued; with no scheduler it is not
                // dispatched.
                Logger.debug(TAG, StringDecoder.decode(""));
                flushPending();
                DownloadScheduler scheduler = DownloadManager2.getScheduler();
                if (scheduler != null) {
                    Logger.debug(TAG, StringDecoder.decode("") + chunk.getType());
                    scheduler.resumeTask(chunk);
                }

            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(TAG, StringDecoder.decode(""));
        // A bare Binder with no interface attached is returned on every bind.
        return new Binder();
    }

    // Does nothing by default.
    public void bindToService(Context context, ServiceConnection connection) {
    }

    /**
     * Creates the type's list on first use and appends to it, so chunks of one type keep their
     * arrival order.
     */
    public void addPending(DownloadChunk chunk) {
        List list;
        int key = chunk.getType();
        synchronized(this.pendingByType) {
            Logger.debug(TAG, StringDecoder.decode("") + this.pendingByType.size() + StringDecoder.decode("") + key);

            list = (List)this.pendingByType.get(key);
            if (list == null) {
                list = new ArrayList();
                this.pendingByType.put(key, list);
            }

            Logger.debug(TAG, StringDecoder.decode("") + list.size());

            list.add(chunk);
            Logger.debug(TAG, StringDecoder.decode("") + this.pendingByType.size());
        }

    }

    @Override
    public void stopSelfSafely() {
        if (!this.paused) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, StringDecoder.decode(""));
            }
            bindToService(DownloadManager2.getAppContext(), null);
        }
    }

    public void flushPending() {
        SparseArray<List<DownloadChunk>> remaining;
        synchronized(this.pendingByType) {
            Logger.debug(TAG, StringDecoder.decode("") + this.pendingByType.size());

            // Takes a snapshot and clears under the lock, then dispatches outside it, so scheduler
            // work does not hold up addPending and chunks added meanwhile wait for the next flush.
            remaining = this.pendingByType.clone();
            this.pendingByType.clear();
        }

        // With no scheduler the snapshot is not dispatched, and since the array was already
        // cleared those chunks are not retried here.
        DownloadScheduler scheduler = DownloadManager2.getScheduler();
        if (scheduler != null) {
            for(int i = 0; i < remaining.size(); ++i) {
                List<DownloadChunk> chunks = remaining.get(remaining.keyAt(i));
                if (chunks != null) {
                    for (DownloadChunk chunk : chunks) {
                        Logger.debug(TAG, StringDecoder.decode("") + chunk.getType());

                        scheduler.resumeTask(chunk);
                    }
                }

            }

        }
    }
}
