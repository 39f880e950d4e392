/*
 * Schedules background preloads of remote resources into one of two file caches, keeping at most
 * one pending download per cache file name per cache kind. preload picks the target cache and file
 * name and skips work that is already on disk, already handled by the ProxyServer or already
 * queued. Otherwise it builds a DownloadTask2, tracks it in taskMaps and runs it on a small LIFO
 * thread pool; the task's finish callback removes it from taskMaps. onNetworkChanged, driven by
 * CacheConfig.networkPolicy, can call start on pending tasks and park their CacheKey requests in
 * deferredRequests, which a later call with a null key replays through preload. setFileCache and
 * setCallback must run first, as CacheConfig.init does, or preload returns without work.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.db.EntryStore;
import com.bytedance.sdk.openadsdk.cache5.CacheStrategy;
import com.bytedance.sdk.openadsdk.cache5.DiskCache;
import com.bytedance.sdk.openadsdk.cache5.LruFileCache;
import com.bytedance.sdk.openadsdk.network.util.DigestUtils;
import com.bytedance.sdk.openadsdk.network.util.NetworkUtils;

import app.threadpool.PriorityTask;
import app.crypto2.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：预加载任务管理
 */
public class PreloadManager {

    /**
     * 实例
     */
    private static volatile PreloadManager instance = null;
    /**
     * 是否用于 <广告>
     */
    private volatile boolean currentPrivate;
    /**
     * 当前的缓存 key
     */
    private volatile String currentKey;
    /**
     * 缓存实例 - 非广告使用的文件缓存
     */
    private volatile LruFileCache fileCache;
    /**
     * 缓存实例 - 广告所使用的文件缓存
     */
    private volatile DiskCache privateFileCache;
    /**
     * 缓存实例 - 记录存储
     */
    private volatile EntryStore callback;
    /**
     * 默认预加载最大字节数, 单位 byte
     */
    private volatile int maxFileSize = 1024 * 160;
    /**
     * 任务集合 - 缓存的 key 作为标识
     */
    private final SparseArray<Map<String, DownloadTask2>> taskMaps = new SparseArray<>(2);
    /**
     * 任务集合 - 缓存这个缓存请求 CacheKey
     */
    private final HashSet<CacheKey> deferredRequests = new HashSet<>();
    /**
     * 任务缓存
     */
    private final TaskQueue<Runnable> taskQueue;
    /**
     * 执行器
     */
    private final ExecutorService executor;
    private volatile CacheInfo primaryStatus;
    private volatile CacheInfo secondaryStatus;
    /**
     * 任务状态回调
     */
    private final DownloadTask2.Callback2 taskListener = new DownloadTask2.Callback2() {
        @Override
        public void onFinished(final DownloadTask2 task) {
            // The task's mode selects the map it was registered in; removing it by filePath frees
            // that file name so a later preload can queue it again.
            int type = task.getMode();
            synchronized (taskMaps) {
                //移除任务
                Map<String, DownloadTask2> set = taskMaps.get(type);
                if (set != null) {
                    set.remove(task.filePath);
                }
            }
            if (CacheConfig.logEnabled) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + task.filePath);
            }
        }
    };

    /**
     * 构造函数
     */
    private PreloadManager() {
        // The queue needs the executor to decide when to grow the pool, so it is created first,
        // passed to the pool, then given the pool back; setExecutor accepts this only once.
        this.taskQueue = new TaskQueue<>();
        this.executor = createExecutor(this.taskQueue);
        this.taskQueue.setExecutor((ThreadPoolExecutor) this.executor);
        // Key 0 holds non-ad tasks and key 1 ad tasks, matching the forAd ? 1 : 0 lookup in
        // preload.
        this.taskMaps.put(0, new HashMap<String, DownloadTask2>());
        this.taskMaps.put(1, new HashMap<String, DownloadTask2>());
    }

    /**
     * 单例实例
     */
    public static PreloadManager getInstance() {
        // instance is volatile, so the double check under the class lock hands out only a fully
        // built manager.
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    public void clearAll() {
        //清除所有任务...
        NetworkUtils.postToMainThread(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                ArrayList<DownloadTask2> tasks = new ArrayList<>();
                synchronized (taskMaps) {
                    int N = taskMaps.size();
                    for (int i = 0; i < N; i++) {
                        Map<String, DownloadTask2> set = taskMaps.get(taskMaps.keyAt(i));
                        if (set != null) {
                            tasks.addAll(set.values());
                            set.clear();
                        }
                    }
                    taskQueue.clear();//清除任务队列
                }
                for (DownloadTask2 task : tasks) {
                    task.start();
                    if (CacheConfig.logEnabled) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + task + StringDecoder.decode(""));
                    }
                }
            }

        });
    }

    /**
     * 持有 - 缓存实例 - 非广告使用的文件缓存
     */
    public void setFileCache(LruFileCache cache) {
        this.fileCache = cache;
    }

    public CacheInfo getPrimaryStatus() {
        return primaryStatus;
    }

    public CacheInfo getSecondaryStatus() {
        return secondaryStatus;
    }

    /**
     * 持有 - 缓存实例 - 记录存储
     */
    public void setCallback(EntryStore callback) {
        this.callback = callback;
    }

    /**
     * 持有 - 默认预加载最大字节数, 单位 byte
     */
    public void setMaxFileSize(int maxFileSize) {
        // Non-positive values are ignored and the previous limit stays, by default 1024 * 160 =
        // 163840 bytes.
        if (maxFileSize > 0) {
            this.maxFileSize = maxFileSize;
        }
        if (CacheConfig.logEnabled) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + maxFileSize);
        }
    }

    /**
     * 状态更新 (空实现)
     */
    public synchronized void onStatsUpdate(long size, long time, long diff) {
    }

    /**
     * 根据网络策略, 恢复、取消或暂存预加载任务
     *
     * @param forAd   用于广告
     * @param netType 当前的缓存 key, 为 null 时恢复暂存的任务
     */
    public void onNetworkChanged(boolean forAd, String netType) {
        // The key and ad flag are saved first, so preload calls made afterwards see the new state.
        currentKey = netType;
        currentPrivate = forAd;
        if (CacheConfig.logEnabled) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + netType);
        }
        // A null key ends the pause: deferred requests are copied and cleared under their lock,
        // then replayed through preload with their original arguments; since currentKey is now
        // null, preload does not defer them again.
        if (netType == null) {
            //重新提交暂存的任务
            HashSet<CacheKey> tasks = null;
            synchronized (deferredRequests) {
                if (!deferredRequests.isEmpty()) {
                    tasks = new HashSet<>(deferredRequests);
                    deferredRequests.clear();
                }
            }
            if (tasks != null) {
                for (CacheKey task : tasks) {
                    preload(task.forAd, task.encodeUrl, task.maxSize, task.url, task.headers, task.urls);
                    if (CacheConfig.logEnabled) {
                        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + task.url);
                    }
                }
            }
            return;
        }
        int networkPolicy = CacheConfig.networkPolicy;
        // Policies 2 and 3 empty both maps and call start on every collected task; only policy 3
        // keeps their CacheKey tags in deferredRequests for the null-key replay, while policy 2
        // drops them.
        if (networkPolicy == 3 || networkPolicy == 2) {
            HashSet<DownloadTask2> tasks = null;
            synchronized (taskMaps) {
                int N = taskMaps.size();
                for (int i = 0; i < N; i++) {
                    Map<String, DownloadTask2> set = taskMaps.get(taskMaps.keyAt(i));
                    if (set != null) {
                        Collection<DownloadTask2> tmp = set.values();
                        if (tmp != null && !tmp.isEmpty()) {
                            if (tasks == null) {
                                tasks = new HashSet<>();
                            }
                            tasks.addAll(tmp);
                        }
                        set.clear();
                    }
                }
            }
            if (tasks != null && !tasks.isEmpty()) {
                for (DownloadTask2 task : tasks) {
                    task.start();
                    if (CacheConfig.logEnabled) {
                        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + task.url);
                    }
                }
                if (networkPolicy == 3) {// 将任务缓存起来
                    synchronized (deferredRequests) {
                        for (DownloadTask2 task : tasks) {
                            CacheKey key = (CacheKey) task.tag;
                            if (key != null) {
                                deferredRequests.add(key);
                            }
                        }
                    }
                }
            }
            return;
        }
        // Policy 1 affects only the one task whose file name equals the key, in the map for the
        // given ad flag; other tasks stay registered. Any other policy value leaves everything
        // unchanged.
        if (networkPolicy == 1) {
            DownloadTask2 task = null;
            synchronized (taskMaps) {
                Map<String, DownloadTask2> set = taskMaps.get(com.bytedance.sdk.openadsdk.cache4.db.CacheTypes.typeOf(forAd));
                if (set != null) {
                    task = set.remove(netType);
                }
            }
            if (task != null) {
                task.start();
            }
            return;
        }
    }

    /**
     * 缓存资源
     *
     * @param forAd  广告
     * @param sign   为 true 时 sever 直接作为缓存文件名
     * @param length 期望缓存的最大字节数
     * @param sever  资源标识
     * @param url    资源地址
     */
    public void preload(boolean forAd, boolean sign, int length, String sever, String... url) {
        // Delegates with no request headers.
        preload(forAd, sign, length, sever, null, url);
    }

    /**
     * 缓存指定的资源
     *
     * @param forAd             广告
     * @param encodeUrl         为 true 时 name 直接作为缓存文件名, 否则使用其哈希值
     * @param expectFileMaxSize 期望缓存的最大字节数, <= 0 时使用默认值
     * @param name              资源标识
     * @param header            缓存内容的请求头
     * @param urls              资源地址
     */
    public void preload(boolean forAd, boolean encodeUrl, int expectFileMaxSize, String name, Map<String, String> header, String... urls) {
        if (CacheConfig.logEnabled) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        CacheStrategy fileCache;
        // Ad requests use the global primary cache, and all others use the secondary cache given
        // to setFileCache.
        if (forAd) {
            fileCache = CacheConfig.primaryCache;
        } else {
            fileCache = this.fileCache;
        }
        EntryStore callback = this.callback;
        if (fileCache == null || callback == null) {//缓存未初始化
            if (CacheConfig.logEnabled) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return;
        }
        if (TextUtils.isEmpty(name) || urls == null || urls.length <= 0) {// 无效
            return;
        }
        // For example, passing 0 with default settings asks for 163840 bytes.
        if (expectFileMaxSize <= 0) {
            expectFileMaxSize = maxFileSize;//获取总体默认...
        }
        String fileName;
        // This file name is the key for taskMaps, the cache lookup and the proxy check, so cancel
        // must derive it with the same encodeUrl choice.
        if (encodeUrl) {
            fileName = name;
        } else {
            fileName = DigestUtils.hashString(name);
        }
        File file = fileCache.getExistingFile(fileName);
        // A cached file counts as done once it holds at least the requested bytes; e.g. a
        // 200000-byte file meets the default 163840, but a 100000-byte file is fetched again.
        if (file != null && file.length() >= expectFileMaxSize) {
            if (CacheConfig.logEnabled) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("") + file.length() + StringDecoder.decode("") + expectFileMaxSize);
            }
            return;//文件已缓存过了
        }
        // If the proxy already has a task for this file, no second download is started.
        if (ProxyServer.getInstance().hasTask(com.bytedance.sdk.openadsdk.cache4.db.CacheTypes.typeOf(forAd), fileName)) {
            if (CacheConfig.logEnabled) {
                Log.w(StringDecoder.decode(""), StringDecoder.decode("") + name);
            }
            return;
        }
        DownloadTask2 task;
        synchronized (taskMaps) {
            Map<String, DownloadTask2> set = taskMaps.get(forAd ? 1 : 0);
            // A request for a file name already tracked for this ad flag is dropped while the
            // first is still pending.
            if (set.containsKey(fileName)) {
                return;//下载任务中
            }
            CacheKey cacheKey = new CacheKey(forAd, encodeUrl, expectFileMaxSize, name, header, urls);
            // A non-null currentKey means a network change is in effect: policy 3 parks the
            // request for later replay, policy 2 discards it, and policy 1 refuses only the exact
            // file of the current ad flag.
            String prepareKey = currentKey;
            if (prepareKey != null) {
                int networkPolicy = CacheConfig.networkPolicy;
                if (networkPolicy == 3) {
                    //缓存起来
                    synchronized (deferredRequests) {
                        deferredRequests.add(cacheKey);
                    }
                    if (CacheConfig.logEnabled) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + name + StringDecoder.decode(""));
                    }
                    return;
                }
                if (networkPolicy == 2) {
                    if (CacheConfig.logEnabled) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + name);
                    }
                    return;
                }
                if (networkPolicy == 1) {
                    if (currentPrivate == forAd && prepareKey.equals(fileName)) {
                        if (CacheConfig.logEnabled) {
                            Log.w(StringDecoder.decode(""), StringDecoder.decode("") + name + StringDecoder.decode(""));
                        }
                        return;
                    }
                }
            }
            // 复制有效的请求头
            ArrayList<DownloadCore.Attribute> headerList = null;
            // Headers are filtered, then copied into new Attribute objects, skipping null entries;
            // a null filter result leaves headerList null.
            List<DownloadCore.Attribute> filtered = NetworkUtils.filterHeaders(NetworkUtils.toHeaderList(header));
            if (filtered != null) {
                headerList = new ArrayList<>(filtered.size());
                int count = filtered.size();
                for (int i = 0; i < count; i++) {
                    DownloadCore.Attribute item = filtered.get(i);
                    if (item != null) {
                        headerList.add(new DownloadCore.Attribute(item.key, item.value));
                    }
                }
            }
            // The HTTP-filtered URL list is wrapped in a UrlRotator and given to the task as its
            // queue.
            UrlRotator urlRotator = new UrlRotator(NetworkUtils.filterHttpUrls(urls));//封装起来
            task = new DownloadTask2.Builder().setDataSource(fileCache).setCache(callback).setUrl(name).setFilePath(fileName).setQueue(urlRotator).setHeaders(headerList).setMaxSize(expectFileMaxSize).setCallback(taskListener).setTag(cacheKey).build();
            // Registering while the lock is held makes a concurrent preload for the same name see
            // this task; execute is called after the lock is released, so the lock is never held
            // while the task is handed to the pool.
            set.put(fileName, task);
        }
        executor.execute(task);
    }

    /**
     * 取消预加载任务
     *
     * @param url 资源标识
     */
    public void cancel(final String url) {
        // Shorthand for a non-ad task whose cache name is the hash of url.
        cancel(false, false, url);
    }

    /**
     * 取消预加载任务
     *
     * @param forAd     是否用于 AD
     * @param encodeUrl 为 true 时 url 直接作为缓存文件名, 否则使用其哈希值
     * @param url       缓存文件关键字, 缓存文件名称
     */
    public void cancel(final boolean forAd, final boolean encodeUrl, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NetworkUtils.postToMainThread(new PriorityTask(StringDecoder.decode("")) {
            @Override
            public void run() {
                final DownloadTask2 task;
                synchronized (taskMaps) {
                    Map<String, DownloadTask2> map = taskMaps.get(com.bytedance.sdk.openadsdk.cache4.db.CacheTypes.typeOf(forAd));
                    if (map != null) {
                        // The file name is built as in preload, so encodeUrl must match the value
                        // used there or no task is found.
                        task = map.remove(encodeUrl ? url : DigestUtils.hashString(url));
                    } else {
                        task = null;
                    }
                }
                if (task != null) {
                    // As in clearAll, start is called on the task after it has been unregistered.
                    task.start();
                }
            }
        });
    }

    private static ExecutorService createExecutor(final TaskQueue<Runnable> queue) {
        // The maximum pool size is the CPU count limited to 1..4; e.g. 8 cores give 4 threads and
        // 0 gives 1. A core size of 0 lets every thread exit after 60 seconds idle.
        int core = NetworkUtils.getCpuCount();
        if (core < 1) {
            core = 1;
        } else if (core > 4) {
            core = 4;
        }
        return new ThreadPoolExecutor(0, core, 60L, TimeUnit.SECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                final Thread thread = new Thread(r) {
                    @Override
                    public void run() {
                        try {
                            // The priority is set from inside the new thread because
                            // setThreadPriority applies to the calling thread; a failure is only
                            // printed and the task still runs.
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        super.run();
                    }
                };
                thread.setName(StringDecoder.decode("") + thread.getId());
                // Daemon threads do not keep the process from exiting.
                thread.setDaemon(true);
                if (CacheConfig.logEnabled) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + thread.getName());
                }
                return thread;
            }
        }, new RejectedExecutionHandler() {//被拒绝的任务放回队列头部
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // A rejected task goes back to the head of the queue instead of being dropped, so
                // it is taken next when a thread frees up.
                try {
                    queue.offerFirst(r);
                    if (CacheConfig.logEnabled) {
                        Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static final class TaskQueue<T> extends LinkedBlockingDeque<T> {

        private ThreadPoolExecutor executor;

        private TaskQueue() {
        }

        public void setExecutor(ThreadPoolExecutor executor) {
            synchronized (this) {
                // The executor can be set once: a second call or a null argument throws.
                if (this.executor != null) {
                    throw new IllegalStateException(StringDecoder.decode(""));
                }
                if (executor == null) {
                    throw new NullPointerException(StringDecoder.decode(""));
                }
                this.executor = executor;
            }
        }

        /**
         * @param runnable 添加一个可执行的任务
         */
        @Override
        public boolean offer(T runnable) {
            synchronized (this) {
                // Returning false from offer makes ThreadPoolExecutor try to add a thread, which
                // happens when every thread is busy and the pool is below its maximum. E.g. with a
                // maximum of 4, a pool of 2 and 2 active, a third thread starts; with a pool of 4
                // the task is queued. With a core size of 0, the executor would otherwise run a
                // single thread.
                final int pool = executor.getPoolSize();
                final int busy = executor.getActiveCount();
                final int peak = executor.getMaximumPoolSize();
                //执行器没有到最大限制, 返回 false 让执行器新建线程
                if (busy >= pool && pool < peak) {
                    if (CacheConfig.logEnabled) {
                        Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    return false;
                }
            }
            // Queued tasks go to the head, so the newest preload is taken first.
            return offerFirst(runnable);
        }
    }

    /**
     * 下载任务缓存 KEY
     */
    public static final class CacheKey {

        public final boolean forAd;
        public final boolean encodeUrl;
        public final int maxSize;
        public final String url;
        public final String[] urls;
        public final Map<String, String> headers;

        /**
         * Stores the preload arguments so that a deferred request can be replayed unchanged.
         */
        public CacheKey(boolean forAd, boolean encodeUrl, int maxSize, String url, Map<String, String> headers, String[] urls) { // 和 预加载方法一致
            this.forAd = forAd;
            this.encodeUrl = encodeUrl;
            this.maxSize = maxSize;
            this.url = url;
            this.headers = headers;
            this.urls = urls;
        }

        /**
         * Equality uses only forAd, encodeUrl, maxSize and url; headers and urls are ignored, so
         * requests that differ only in those collapse into one deferred entry.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            CacheKey cacheKey = (CacheKey) object;
            if (forAd != cacheKey.forAd) return false;
            if (encodeUrl != cacheKey.encodeUrl) return false;
            if (maxSize != cacheKey.maxSize) return false;
            return url.equals(cacheKey.url);
        }

        @Override
        public int hashCode() {
            // The hash covers the same four fields as equals, as HashSet requires.
            int result = (forAd ? 1 : 0);
            result = 31 * result + (encodeUrl ? 1 : 0);
            result = 31 * result + maxSize;
            result = 31 * result + url.hashCode();
            return result;
        }
    }
}
