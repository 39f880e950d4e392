/*
 * Runs one background thread that turns cache requests into preload, cancel and clear calls on the
 * preload manager, after setting up a disk cache under the app cache directory. The lazily built
 * singleton calls start from its constructor. start creates the disk cache, sets the cache config,
 * starts the proxy server and the worker thread, and returns true at once on later calls once the
 * worker exists. addRequest feeds requests to the worker through two queues: each request lands in
 * incomingTasks, is turned into a filled-in task on the worker thread, then moves to readyTasks
 * and is run. getCachePath builds the proxy URL for the same content, keyed the same way the
 * preload is.
 */
package com.bytedance.sdk.openadsdk.cache6;

import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.util3.Logger;
import com.bytedance.sdk.openadsdk.cache4.CacheConfig;
import com.bytedance.sdk.openadsdk.cache4.PreloadManager;
import com.bytedance.sdk.openadsdk.cache4.ProxyServer;
import com.bytedance.sdk.openadsdk.cache5.LruFileCache;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.network.util.FileUtils;
import com.bytedance.sdk.openadsdk.network.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class CacheManager {

    public static final boolean DEBUG = Logger.debugEnabled;

    private HashMap<String, Boolean> flags = new HashMap<>();
    private CacheWorker worker;

    /**
     * Holder idiom: the JVM creates sInstance when this class is first initialized, and class
     * initialization runs once even under concurrent first calls.
     */
    public static class InstanceHolder {
        private static final CacheManager sInstance = new CacheManager();

        public static CacheManager getInstance() {
            return sInstance;
        }
    }

    public static CacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns null when external storage is not mounted or the LruFileCache constructor throws
     * IOException; start treats null as failure. The size cap is 100 * 1024 * 1024 = 104,857,600
     * bytes.
     */
    private static LruFileCache createDiskCache() {
        LruFileCache diskCache = null;

        if (FileUtils.isExternalStorageMounted()) {
            final File file = new File(
                    FileUtils.getOrCreateDir(
                            FileUtils.getAppCacheDir(),
                            StringDecoder.decode(""))
                            .getPath());

            if (!file.exists()) {
                file.mkdirs();
            }

            try {
                diskCache = new LruFileCache(file);
                diskCache.setMaxSize(100L * 1024 * 1024); //100MB
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return diskCache;
    }

    /**
     * When the disk cache cannot be created, this returns false before touching any config or
     * thread, so the next start or addRequest tries again from scratch.
     */
    public boolean start() {
        if (worker != null) {
            return true;
        } else {
            LruFileCache diskCache = createDiskCache();

            if (diskCache == null) {
                return false;
            }

            // The cache config flags are set and the proxy server is started before the worker
            // exists and before CacheConfig.init receives the disk cache.
            CacheConfig.setAllowNetwork(true);
            CacheConfig.setFlag(true);
            CacheConfig.setMode(1);
            ProxyServer.getInstance().start();

            try {
                worker = new CacheWorker();
                worker.setName(StringDecoder.decode(""));
                worker.start();

                CacheConfig.init(diskCache, AppContextHolder.getContext());
                PreloadManager.getInstance().onStatsUpdate(30000L, 30000L, 30000L);
            } catch (Exception exception) {
                return false;
            }

            PreloadManager.getInstance().setMaxFileSize(10485759);

            return true;
        }
    }

    /**
     * The result of start is ignored here; if it fails, worker stays null and addRequest retries
     * the start.
     */
    private CacheManager() {
        start();
    }

    /**
     * All queue work runs under this thread object's monitor: submitTask is synchronized and run
     * holds the lock while it handles a batch, so a caller submitting during a batch blocks until
     * run reaches wait.
     */
    public class CacheWorker extends Thread {

        /**
         * Tasks already converted by drainIncoming, waiting to be run by the switch in run.
         */
        private Queue<CacheTask> readyTasks;
        /**
         * Raw tasks from enqueue whose fields are filled in from their request only on the worker
         * thread.
         */
        private Queue<CacheTask> incomingTasks;

        /**
         * Holds at most 10 recycled tasks; recycle's offer drops any task beyond that, leaving it
         * to the garbage collector.
         */
        private final Queue<CacheTask> pool = new ArrayBlockingQueue<>(10);
        private boolean running;

        public class CacheTask {
            public CacheRequest request;
            public int maxSize;
            public String secondaryKey;
            public String[] urls;
            public String path;
            public int type;
        }

        /**
         * Reuses a pooled task when one is left, else allocates one. recycle does not reset
         * maxSize or secondaryKey, but drainIncoming overwrites both before the task runs.
         */
        private CacheTask obtainTask(int type, CacheRequest message) {
            checkReady();

            Logger.debugWithTag(StringDecoder.decode(""), StringDecoder.decode("") + pool.size());

            CacheTask task = pool.poll();

            if (task == null) {
                task = new CacheTask();
            }

            task.type = type;
            task.request = message;

            return task;
        }

        /**
         * Holding the monitor is required for notify, which wakes run from its wait so the new
         * task is drained.
         */
        private synchronized void submitTask(CacheTask ct) {
            checkReady();
            incomingTasks.add(ct);
            notify();
        }

        /**
         * Only called from drainIncoming inside run's synchronized block, so notify here has the
         * monitor it needs.
         */
        private void dispatch(CacheTask ct) {
            checkState();

            if (ct == null) {
                return;
            }

            readyTasks.offer(ct);
            notify();
        }

        @Override
        public void run() {
            // Each pass drains incoming requests, runs every ready task, then sleeps in wait until
            // submitTask calls notify.
            while (this.running) {
                synchronized (CacheWorker.this) {
                    if (!incomingTasks.isEmpty()) {
                        drainIncoming();
                    }

                    while (!readyTasks.isEmpty()) {
                        CacheTask task = readyTasks.poll();

                        if (task == null) {
                            continue;
                        }

                        switch (task.type) {
                            case 0:
                                // Only http URLs are kept; if none pass, preload still runs with
                                // an empty array. For a request whose path is an HTTP URL and
                                // whose fileName is set, urls holds that path, path becomes the
                                // fileName and bid is true.
                                if (task.urls != null && task.urls.length > 0) {
                                    final ArrayList<String> httpUrls = new ArrayList<>();

                                    for (String url : task.urls) {
                                        if (NetworkUtils.isHttpUrl(url)) {
                                            httpUrls.add(url);
                                        }
                                    }

                                    String[] urls = httpUrls.toArray(new String[httpUrls.size()]);
                                    boolean bid = !TextUtils.isEmpty(task.secondaryKey);

                                    PreloadManager.getInstance().preload(false, bid, task.maxSize, task.path, urls);
                                }
                                break;
                            case 1:
                                PreloadManager.getInstance().cancel(task.path);
                                break;
                            case 2:
                                PreloadManager.getInstance().clearAll();
                                break;
                            // Besides stopping preloads, clears the primary cache asynchronously
                            // and the secondary cache in place, each only when configured.
                            case 3:
                                PreloadManager.getInstance().clearAll();

                                if (CacheConfig.getPrimaryCache() != null) {
                                    CacheConfig.getPrimaryCache().clearAsync();
                                }

                                if (CacheConfig.getSecondaryCache() != null) {
                                    CacheConfig.getSecondaryCache().clear();
                                }
                                break;
                            // The outer loop checks running only after the remaining ready tasks
                            // are handled and the following wait returns.
                            case 4:
                                PreloadManager.getInstance().clearAll();
                                this.running = false;
                                break;
                            default:
                                break;
                        }

                        // Every handled task, whatever its type, goes back to the pool.
                        recycle(task);
                    }

                    // wait releases the monitor so submitTask can add work; an interrupt is only
                    // printed and the loop goes on.
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Copies what each request holds into its task, then drops the request reference. path
         * defaults to the request path and is replaced by fileName when that is non-empty, while
         * urls always holds just the request path. A task with a null request throws here on the
         * worker thread.
         */
        private void drainIncoming() {
            checkState();

            while (true) {
                final CacheTask task = incomingTasks.poll();

                if (task == null) {
                    break;
                } else {
                    task.path = task.request.getPath();
                    task.urls = new String[]{task.request.getPath()};
                    task.maxSize = task.request.getMaxSize();
                    task.secondaryKey = task.request.getFileName();

                    if (!TextUtils.isEmpty(task.request.getFileName())) {
                        task.path = task.request.getFileName();
                    }

                    task.request = null;

                    dispatch(task);
                }
            }
        }

        private void checkState() {
        }

        private void checkReady() {
        }

        /**
         * Clears the per-request fields and returns the task to the pool, which drops it if
         * already holding 10.
         */
        private void recycle(CacheTask task) {
            checkState();
            task.urls = null;
            task.path = null;
            task.type = -1;
            task.request = null;
            pool.offer(task);
        }

        /**
         * running is set before the thread starts, so run's first loop check sees true.
         */
        public CacheWorker() {
            this.incomingTasks = new LinkedBlockingQueue<>();
            this.readyTasks = new LinkedBlockingQueue<>();
            this.running = true;
        }

        /**
         * Always builds a type 0 task, so requests from this path are only ever preloaded.
         */
        public void enqueue(CacheRequest task) {
            CacheTask ct = obtainTask(0, task);
            submitTask(ct);
        }
    }

    /**
     * Returns false only when start fails, for example with no mounted external storage; the
     * request itself is handled later on the worker thread.
     */
    public boolean addRequest(CacheRequest request) {
        if (!start()) {
            return false;
        } else {
            worker.enqueue(request);
            return true;
        }
    }

    /**
     * Uses the same key choice as the worker's type 0 case: fileName when non-empty, else path,
     * with bid true in the first case. A null request yields null.
     */
    public String getCachePath(CacheRequest request) {
        if (request == null) {
            return null;
        }

        boolean bid = false;

        if (!TextUtils.isEmpty(request.getFileName())) {
            bid = true;
        }

        String key = bid ? request.getFileName() : request.getPath();
        return ProxyServer.getInstance().buildProxyUrl(false, bid, key, request.getPath());
    }
}
