/*
 * Acts as a process-wide static registry for the download engine: it holds the app context,
 * connectors, schedulers, DAO, settings and thread pools, most of them created lazily with
 * double-checked locking on the class. initialize applies a DownloadConfig once, fills in default
 * collaborators for any still unset, clamps maxThreads and registers the broadcast receiver.
 * Network requests go through downloadWithFallback or connectWithFallback, which turn a connector
 * choice into a retry order with getRetryOrder and try each connector in turn, optionally timing
 * and reporting each attempt. Callers that need the context or the primary connector should run
 * initialize or applyConfig before issuing requests.
 */
package app.download.callback;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.constants2.AppInfo;
import app.constants2.LifecycleEvent;
import app.crypto2.StringDecoder;
import app.download3.CoroutineUtils;
import app.download.exception.DownloadException;
import app.download.file2.DownloadUtils;
import download.connection.ConfigStore;
import download.connection.HttpConnection2;
import download.connection.ConnectionFactory;
import download.connection.HttpResponse2;
import app.download.log.LogCallback;
import app.download.log.LogSink;
import download.network.DefaultSegmentPolicy;
import download.network.DownloadCacheBinder;
import download.network.DownloadScheduler;
import download.network.DownloadServiceProxy;
import download.network.HeadConnectionFactory;
import download.network.KeyHashGenerator;
import download.network.OkHttpConnectionFactory;
import download.network.PriorityAdjuster;
import download.network.RemoteServiceBridge;
import download.network.TaskRegistry;
import download.network.DefaultResourceLoader;
import download.network.ThreadPoolDispatcher;
import app.download.segment.DownloadInfo;
import app.download.segment.ResourceKey;
import download.settings.DownloadSettings;
import download.task2.NamedThreadFactory;
import app.foreground.ForegroundMonitor;
import app.ipc.service.BlockProgressListener;
import app.ipc.service.ErrorHandler;
import app.ipc.service.IRequestCallbacks;
import app.ipc.service.LifecycleListener;
import app.ipc.service.PendingTask;
import app.ipc.service.TaskInterceptor;
import app.log.Logger;
import app.text.StringAppender;

import com.ss.android.socialbase.downloader.downloader.DownloadReceiver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import org.json.JSONObject;

public class DownloadManager2 {

    public static LogCallback logger;

    public static volatile LogSink logSink;

    public static volatile OkHttpClient sharedClient;

    public static volatile DownloadTaskDao downloadDao;

    public static volatile List<PendingTask> pendingTasks = new ArrayList<>();

    public static volatile boolean hasStarted = false;

    public static int maxThreads;

    public static volatile ServiceBridge primaryScheduler;

    public static volatile ServiceBridge secondaryScheduler;

    public static volatile ConnectionFactory primaryFetcher;

    public static volatile ConfigStore secondaryConnector;

    public static volatile ConnectionFactory secondaryFetcher;
    
    public static boolean receiverRegistered = false;

    public static volatile KeyHashGenerator keyHashGenerator;

    public static volatile DownloadScheduler scheduler;

    public static volatile IRequestCallbacks configProvider;

    public static volatile ErrorHandler appSettings;

    /**
     * With 4 processors this is 5 and maxThreadCount below is 9; the io and dispatch pools reuse
     * this core count.
     */
    public static final int coreThreadCount = Runtime.getRuntime().availableProcessors() + 1;

    public static final int maxThreadCount = Runtime.getRuntime().availableProcessors() * 2 + 1;

    public static volatile ExecutorService preferredExecutor;

    public static final int ioThreadCount = coreThreadCount;

    public static final int dispatchThreadCount = ioThreadCount;

    public static volatile ExecutorService networkExecutor;

    public static volatile ExecutorService dispatchExecutor;

    public static int bufferSize = 8192;

    /**
     * Mirrors whether primaryConnector is non-null; updated only by setPrimaryConnector, and
     * initialize compares its value before and after applying a config.
     */
    public static boolean hasPrimaryConnector;

    /**
     * Guarded by its own monitor in notifyLifecycle and emptied on every BACKGROUND event.
     */
    public static final List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * Overwritten from DownloadConfig.enabled on every applyConfig call.
     */
    public static boolean resumeEnabled = true;

    /** Set while DownloadHandleService has handled its first start (it resumes waiting tasks once). */
    public static volatile boolean handleServiceStarted = false;

    /**
     * Not synchronized, so two first callers may each create a no-op callback; the last assignment
     * wins, and both ignore every event.
     */
    public static LogCallback getLogger() {
        if (logger == null) {
            logger = new LogCallback() {
                @Override
                public void onSuccess(int what, String url, JSONObject obj) {
                }

                @Override
                public void onError(int what, String url, JSONObject error) {
                }
            };
        }
        return logger;
    }

    public static boolean isListenerSet() {
        Logger.verbose(StringDecoder.decode(""), StringDecoder.decode("") + (listener != null));
        return listener != null;
    }

    /**
     * The receiver object is created once and reused; receiverRegistered is set only after
     * registerReceiver returns, so any failure (including one from a null appContext) is printed
     * and the next call tries again.
     */
    public static void registerDownloadReceiver() {
        if (receiver == null) {
            receiver = new DownloadReceiver();
        }
        if (receiverRegistered) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder.decode(""));
            appContext.registerReceiver(receiver, filter);
            receiverRegistered = true;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }
    
    public static volatile DownloadReceiver receiver;

    /**
     * Returns 0 for null info; otherwise the id depends only on url and directory, so two infos
     * with the same pair map to the same id.
     */
    public static int computeTaskId(DownloadInfo info) {
        if(info == null) return 0;
        return computeTaskId(info.url,info.directory);
    }

    public static int computeTaskId(final String url, final String directory) {
        KeyHashGenerator generator = getKeyHashGenerator();
        if (generator == null) return 0;
        return generator.computeKeyHash(url,directory);
    }

    /**
     * Walks the retry order for primaryIndex and returns the first connection whose fetch does not
     * throw, even if that connection is null; only when every attempt throws is the last exception
     * rethrown. Example: primaryIndex 0 tries connector 1, then 0 if 1 fails.
     */
    public static HttpConnection2 connectWithFallback(String chunkUrl, List<ResourceKey> chunkHeaders, int primaryIndex, boolean enablePatch, DownloadInfo info) throws Exception {
        int[] array = getRetryOrder(primaryIndex);
        Exception lastEx = null;
        for (int i : array) {
            try {
                HttpConnection2 connection = fetchWithConnection( chunkUrl, chunkHeaders, i, enablePatch, info);
                return connection;
            } catch (Exception e) {
                lastEx = e;
            }
        }
        if (lastEx != null) {
            throw lastEx;
        }
        return null;
    }

    /**
     * connectorType 1 selects primaryConnector and any other value the lazily created OkHttp-based
     * connector; a missing connector raises DownloadException 1022 before any request is made.
     */
    public static HttpResponse2 downloadWithConnection(int taskCode,  String url, String directory, List<ResourceKey> headers, int connectorType, boolean enablePatch, DownloadInfo info) throws DownloadException, IOException {
        ConfigStore connection = null;
        if (connectorType == 1) {
            connection = primaryConnector;
        } else {
            connection = getSecondaryConnector();
        }
        if (connection == null) {
            throw new DownloadException(1022,
                    new IOException(StringAppender.append("", new StringBuilder(), connectorType)));
        }
        long requestTs = 0;
        HttpResponse2 response;
        try {
            // Timing and reporting happen only when enablePatch is set; otherwise requestTs stays
            // 0 and is never read.
            if (enablePatch) {
                requestTs = System.currentTimeMillis();
            }
            response = connection.downloadWithConnection(taskCode, url, headers);
        } catch (IOException e) {
            // Each outcome is reported once: an IOException is passed to the report, runtime
            // exceptions and Errors are reported with a null exception, and the original throwable
            // is rethrown unchanged.
            if (enablePatch) {
                CoroutineUtils.report(null, url, directory,
                        System.currentTimeMillis() - requestTs, StringDecoder.decode(""), connectorType, e, info);
            }
            throw e;
        } catch (RuntimeException | Error e) {
            if (enablePatch) {
                CoroutineUtils.report(null, url, directory,
                        System.currentTimeMillis() - requestTs, StringDecoder.decode(""), connectorType, null, info);
            }
            throw e;
        }
        // The success report carries the response itself and the milliseconds elapsed since
        // requestTs.
        if (enablePatch) {
            CoroutineUtils.report(response, url, directory,
                    System.currentTimeMillis() - requestTs, StringDecoder.decode(""), connectorType, null, info);
        }
        return response;
    }

    public static HttpResponse2 downloadWithFallback(boolean forceUrl, int taskCode,String chunkUrl,  String chunkDirectory, List<ResourceKey> chunkHeaders, int primaryIndex, boolean enablePatch, DownloadInfo info) throws Exception {
        // A non-empty directory appends a header to chunkHeaders, mutating the caller's list when
        // one is passed, and forces index 1, whose order is {0}: the built-in connector only. With
        // no directory and forceUrl false, index 2 gives {1}, the primary connector only; with
        // forceUrl true the caller's index is kept.
        if (!TextUtils.isEmpty(chunkDirectory)) {
            if (chunkHeaders == null) {
                chunkHeaders = new ArrayList<>();
            }
            chunkHeaders.add(new ResourceKey(StringDecoder.decode(""), chunkDirectory));
            primaryIndex = 1;
        } else if (!forceUrl) {
            primaryIndex = 2;
        }
        int[] array = getRetryOrder(primaryIndex);
        Exception lastEx = null;
        for (int i : array) {
            try {
                HttpResponse2  response = downloadWithConnection(taskCode,chunkUrl, chunkDirectory, chunkHeaders, i, enablePatch,info);
                // Unlike connectWithFallback, a null response moves on to the next connector; if
                // every attempt returns null without throwing, null is returned.
                if (response != null) {
                    return response;
                }
            } catch (Exception e) {
                // The error is held so the next connector can still be tried; the last one is
                // rethrown after the loop.
                lastEx = e;
                if (info != null && info.isIgnored()) {
                    String tag = DownloadUtils.logTag;
                    Objects.requireNonNull(getErrorReporter());
                }
            }
        }
        if (lastEx != null) {
            throw lastEx;
        }
        return null;
    }

    // Connector order to try: 1 = primary connector, 0 = built-in connector
    public static int[] getRetryOrder(int connectorType) {
        int[] defaultChain = new int[]{1, 0};
        // Index 0 and any unknown value try primary then built-in, 3 reverses that, and 1 and 2
        // each give a single attempt, so a failure there is not retried on the other connector.
        switch (connectorType) {
            case 0:
                return new int[]{1, 0};
            case 1:
                return new int[]{0};
            case 2:
                return new int[]{1};
            case 3:
                return new int[]{0, 1};
            default:
                return defaultChain;
        }
    }

    /**
     * Same connector selection and reporting as downloadWithConnection, but issues a head request;
     * the chosen fetcher must be a HeadConnectionFactory, since the cast applies to primaryFetcher
     * too, and a ClassCastException is reported and rethrown like any RuntimeException. The report
     * gets a null directory.
     */
    public static HttpConnection2 fetchWithConnection( String chunkUrl, List<ResourceKey> chunkHeaders, int connectorType, boolean enablePatch, DownloadInfo info) throws DownloadException, IOException {
        ConnectionFactory fetcher = null;
        if (connectorType == 1) {
            fetcher = primaryFetcher;
        } else {
            fetcher = getSecondaryFetcher();
        }
        if (fetcher == null) {
            throw new DownloadException(1022,
                    new IOException(StringAppender.append("", new StringBuilder(), connectorType)));
        }
        long requestTs = 0;
        HttpConnection2 response;
        try {
            if (enablePatch) {
                requestTs = System.currentTimeMillis();
            }
            response = ((HeadConnectionFactory) fetcher).headRequest(chunkUrl, chunkHeaders);
        } catch (IOException e) {
            if (enablePatch) {
                CoroutineUtils.report(null, chunkUrl, null,
                        System.currentTimeMillis() - requestTs, StringDecoder.decode(""), connectorType, e, info);
            }
            throw e;
        } catch (RuntimeException | Error e) {
            if (enablePatch) {
                CoroutineUtils.report(null, chunkUrl, null,
                        System.currentTimeMillis() - requestTs, StringDecoder.decode(""), connectorType, null, info);
            }
            throw e;
        }
        if (enablePatch) {
            CoroutineUtils.report(response, chunkUrl, null,
                    System.currentTimeMillis() - requestTs, StringDecoder.decode(""), connectorType, null, info);
        }
        return response;
    }

    /**
     * Passes no directory, index 0 and no reporting: with forceUrl true the order is primary then
     * built-in, with false the primary connector only.
     */
    public static HttpResponse2 downloadQuick(boolean forceUrl, int taskCode, String chunkUrl, List<ResourceKey> chunkHeaders) throws Exception {
        HttpResponse2 response = downloadWithFallback(forceUrl, taskCode, chunkUrl, null, chunkHeaders, 0, false, null);
        return response;
    }

    public static volatile Context appContext;

    public static volatile ErrorReporter errorReporter;

    public static final List<TaskInterceptor> pendingInterceptors = new ArrayList<>();

    /**
     * Double-checked creation on the class monitor; the field is volatile so other threads see the
     * fully built instance. The other lazy getters below follow the same pattern.
     */
    public static ConfigStore getSecondaryConnector() {
        if (secondaryConnector == null) {
            synchronized (DownloadManager2.class) {
                if (secondaryConnector == null) {
                    secondaryConnector = new OkHttpConnectionFactory();
                }
            }
        }
        return secondaryConnector;
    }

    public static ConnectionFactory getSecondaryFetcher() {
        if (secondaryFetcher == null) {
            synchronized (DownloadManager2.class) {
                if (secondaryFetcher == null) {
                    secondaryFetcher = new HeadConnectionFactory();
                }
            }
        }
        return secondaryFetcher;
    }

    /**
     * Default used by isCacheEnabled when the settings key holds no value.
     */
    public static boolean cacheEnabled = false;

    /**
     * The stored setting wins over cacheEnabled; any value above 0 means enabled, so 0 or a
     * negative value disables the cache.
     */
    public static boolean isCacheEnabled() {
        int enabled = DownloadSettings.EMPTY.getInt(StringDecoder.decode(""), cacheEnabled ? 1 : 0);
        return enabled > 0;
    }

    public static volatile ExecutorService defaultExecutor;

    public static volatile ExecutorService ioExecutor;

    public static volatile ExecutorService lowPriorityExecutor;

    public static volatile ExecutorService retryExecutor;

    public static volatile TaskStatusHandler sessionHandler;

    public static volatile SegmentPolicy segmentPolicy;

    public static int threshold;

    /**
     * Fixed-size pool of coreThreadCount threads with an unbounded queue, so submissions wait
     * rather than being rejected; allowCoreThreadTimeOut lets idle threads exit after 15 seconds.
     * The io, network and dispatch pools below have the same shape with their own sizes.
     */
    public static ExecutorService getDefaultExecutor() {
        if (defaultExecutor == null) {
            synchronized (DownloadManager2.class) {
                if (defaultExecutor == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(coreThreadCount, coreThreadCount,
                            15, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(StringDecoder.decode(""), true));
                    try {
                        // A failure here is only printed; the pool is still used, with core
                        // threads that stay alive.
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                    defaultExecutor = executor;
                }
            }
        }
        return defaultExecutor;
    }

    /**
     * preferredExecutor, when assigned from outside, replaces the default pool for all work routed
     * through here, including initialize's background process-name lookup.
     */
    public static ExecutorService getPreferredExecutor() {
        return preferredExecutor != null ? preferredExecutor : getDefaultExecutor();
    }

    public static ExecutorService getIoExecutor() {
        if (ioExecutor == null) {
            synchronized (DownloadManager2.class) {
                if (ioExecutor == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(ioThreadCount, ioThreadCount,
                            15, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(StringDecoder.decode(""), true));
                    try {
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                    ioExecutor = executor;
                }
            }
        }
        return ioExecutor;
    }

    /**
     * Largest pool, with maxThreadCount threads, e.g. 9 on a 4-processor device.
     */
    public static ExecutorService getNetworkExecutor() {
        if (networkExecutor == null) {
            synchronized (DownloadManager2.class) {
                if (networkExecutor == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(maxThreadCount, maxThreadCount,
                            15, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(StringDecoder.decode(""), true));
                    try {
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                    networkExecutor = executor;
                }
            }
        }
        return networkExecutor;
    }

    public static ExecutorService getDispatchExecutor() {
        if (dispatchExecutor == null) {
            synchronized (DownloadManager2.class) {
                if (dispatchExecutor == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(dispatchThreadCount, dispatchThreadCount,
                            15, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(StringDecoder.decode(""), true));
                    try {
                        executor.allowCoreThreadTimeOut(true);
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                    dispatchExecutor = executor;
                }
            }
        }
        return dispatchExecutor;
    }

    public static volatile OkHttpClient httpClient = null;

    /**
     * Read only when a client builder is created, so it must be set before the first getHttpClient
     * call to affect the shared client.
     */
    public static volatile ExecutorService dispatcherExecutor;

    /**
     * Built once; later changes to dispatcherExecutor do not reach the cached client.
     */
    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            synchronized (DownloadManager2.class) {
                if (httpClient == null) {
                    httpClient = createHttpClientBuilder().build();
                }
            }
        }
        return httpClient;
    }

    /**
     * Each call returns a new builder with 30-second connect, read and write timeouts, redirects
     * followed and connection-failure retries on, restricted to HTTP/1.1; callers may adjust it
     * before building.
     */
    public static OkHttpClient.Builder createHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .writeTimeout(30000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .followRedirects(true)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));
        if (dispatcherExecutor != null) {
            builder.dispatcher(new Dispatcher(dispatcherExecutor));
        }
        return builder;
    }

    public static final List<BlockProgressListener> taskListeners = new ArrayList<>();

    /**
     * Being synchronized on the class, this waits for an in-progress initAppContext to finish
     * before returning the context.
     */
    public static synchronized Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static DownloadTaskDao getDownloadTaskDao() {
        return getDownloadDao();
    }

    public static int generateId(DownloadInfo info) {
        return computeTaskId(info);
    }

    public static ErrorReporter getCacheHelper() {
        return getErrorReporter();
    }

    public static volatile ExecutorService highPriorityExecutor;

    public static DownloadTaskDao getDownloadDao() {
        if (downloadDao == null) {
            synchronized (DownloadManager2.class) {
                if (downloadDao == null) {
                    downloadDao = new DownloadCacheBinder();
                }
            }
        }
        return downloadDao;
    }

    public static ServiceBridge getPrimaryScheduler() {
        if (primaryScheduler == null) {
            synchronized (DownloadManager2.class) {
                if (primaryScheduler == null) {
                    primaryScheduler = new DownloadServiceProxy();
                }
            }
        }
        return primaryScheduler;
    }

    /**
     * Requires listener to be a non-null DefaultDownloadCallback: a null listener throws
     * NullPointerException and another type ClassCastException before the bridge is built.
     * initialize takes this path only when listener is set.
     */
    public static ServiceBridge getSecondaryScheduler() {
        if (secondaryScheduler == null) {
            synchronized (DownloadManager2.class) {
                if (secondaryScheduler == null) {
                    Objects.requireNonNull((DefaultDownloadCallback) listener);
                    secondaryScheduler = new RemoteServiceBridge();
                }
            }
        }
        return secondaryScheduler;
    }

    public static KeyHashGenerator getKeyHashGenerator() {
        if (keyHashGenerator == null) {
            synchronized (DownloadManager2.class) {
                if (keyHashGenerator == null) {
                    keyHashGenerator = new KeyHashGenerator();
                }
            }
        }
        return keyHashGenerator;
    }

    public static DownloadScheduler getScheduler() {
        if (scheduler == null) {
            synchronized (DownloadManager2.class) {
                if (scheduler == null) {
                    scheduler = new ThreadPoolDispatcher();
                }
            }
        }
        return scheduler;
    }

    /**
     * Never returns null: falls back to AppInfo.defaultJson when there is no handler or the
     * handler has no settings; otherwise getSettings is called twice and the second result is
     * returned.
     */
    @NonNull
    public static JSONObject getAppSettings() {
        return (appSettings == null || appSettings.getSettings()== null)
                ? AppInfo.defaultJson : appSettings.getSettings();
    }

    /**
     * Fills the app code and its upper-case form only when the code is empty, so a value set
     * earlier is kept.
     */
    public static void initDeviceInfo() {
        if (TextUtils.isEmpty(AppInfo.appCode)) {
            AppInfo.appCode = StringDecoder.decode("");
            AppInfo.appCodeUpper = AppInfo.appCode.toUpperCase();
        }
    }

    public static ErrorReporter getErrorReporter() {
        if (errorReporter == null) {
            synchronized (DownloadManager2.class) {
                if (errorReporter == null) {
                    errorReporter = new ErrorReporter.DefaultReporter();
                }
            }
        }
        return errorReporter;
    }

    /**
     * Only the first non-null context is stored, as its application context; later calls are
     * ignored. If that context is an Application, the foreground monitor receives it and registers
     * its activity callbacks once, guarded by the monitor's own lock.
     */
    public static synchronized void initAppContext(Context context) {
        if (context == null || appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        ForegroundMonitor monitor = ForegroundMonitor.InstanceHolder.INSTANCE;
        Context current = appContext;
        if (monitor.application == null && current instanceof Application) {
            synchronized (monitor) {
                if (monitor.application == null) {
                    Application application = (Application) current;
                    monitor.application = application;
                    application.registerActivityLifecycleCallbacks(monitor.lifecycleCallbacks);
                }
            }
        }
    }

    /**
     * Listeners are called while the list lock is held. Null entries are skipped, and events other
     * than FOREGROUND and BACKGROUND notify no one. After a BACKGROUND event the list is cleared,
     * so each listener hears at most one background event and must be added again.
     */
    public static void notifyLifecycle(LifecycleEvent status) {
        synchronized (lifecycleListeners) {
            for (LifecycleListener wrapper : lifecycleListeners) {
                final LifecycleListener listener = wrapper;
                if (listener == null) {
                    continue;
                }
                if (status == LifecycleEvent.FOREGROUND) {
                    listener.onForeground();
                } else if (status == LifecycleEvent.BACKGROUND) {
                    listener.onBackground();
                }
            }
            if (status == LifecycleEvent.BACKGROUND) {
                lifecycleListeners.clear();
            }
        }
    }

    public static volatile boolean isInitialized = false;

    /**
     * Runs once per process under the class lock; a repeat call logs an error and returns without
     * applying its config.
     */
    public static void initialize(DownloadConfig config) {
        synchronized (DownloadManager2.class) {
            if (isInitialized) {
                Logger.error(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }
            // Captured before applyConfig so the check below can tell whether this config is what
            // supplied the primary connector.
            boolean hadPrimaryConnector = hasPrimaryConnector;
            applyConfig(config);
            // Defaults are filled only where nothing was set beforehand, so implementations
            // assigned before initialize are kept.
            if (downloadDao == null) {
                downloadDao = new DownloadCacheBinder();
            }
            if (primaryScheduler == null) {
                primaryScheduler = new DownloadServiceProxy();
            }
            if (secondaryScheduler == null && listener != null) {
                Objects.requireNonNull((DefaultDownloadCallback) listener);
                secondaryScheduler = new RemoteServiceBridge();
            }
            if (keyHashGenerator == null) {
                keyHashGenerator = new KeyHashGenerator();
            }
            if (scheduler == null) {
                scheduler = new ThreadPoolDispatcher();
            }
            if (segmentPolicy == null) {
                segmentPolicy = new DefaultSegmentPolicy();
            }
            if (priorityAdjuster == null) {
                priorityAdjuster = new PriorityAdjuster();
            }
            if (resourceLoader == null) {
                resourceLoader = new DefaultResourceLoader();
            }
            // Clamps to 1..coreThreadCount: with coreThreadCount 5, a value of 0 or 12 becomes 5,
            // while 3 stays 3.
            if (maxThreads <= 0 || maxThreads > coreThreadCount) {
                maxThreads = coreThreadCount;
            }
            registerDownloadReceiver();
            // A primary connector newly supplied outside the main process resumes active tasks;
            // otherwise the process name is looked up, posted to the preferred executor on the
            // main thread and done inline on any other.
            if (hasPrimaryConnector && !hadPrimaryConnector && !DownloadUtils.isMainProcess()) {
                TaskRegistry.getInstance(true).resumeActiveTasks();
            } else if (DownloadUtils.isMainThread()) {
                ExecutorService exec = getPreferredExecutor();
                if (exec != null) {
                    exec.execute(new Runnable() {
                        @Override
                        public void run() {
                            Context context = getAppContext();
                            if (context != null) {
                                DownloadUtils.getProcessName(context);
                            }
                        }
                    });
                }
            } else {
                Context context = getAppContext();
                if (context != null) {
                    DownloadUtils.getProcessName(context);
                }
            }
            initDeviceInfo();
            // Set last, so an exception earlier in this block leaves the manager uninitialized and
            // a later call runs the setup again.
            isInitialized = true;
        }
    }

    public static volatile Listener listener;

    /**
     * Must be set before initialize for initialize itself to create the secondary scheduler.
     */
    public static void setListener(Listener listener) {
        Logger.verbose(StringDecoder.decode(""), StringDecoder.decode("") + listener);
        DownloadManager2.listener = listener;
    }

    /**
     * Only a DownloadCacheBinder DAO reloads its session; if downloadDao is still null or another
     * type, the handler is stored without a reload.
     */
    public static synchronized void setSessionHandler(final TaskStatusHandler handler) {
        sessionHandler = handler;
        DownloadTaskDao dao = downloadDao;
        if(dao instanceof DownloadCacheBinder){
            DownloadCacheBinder binder = (DownloadCacheBinder) dao;
            binder.reloadSession();
        }
    }

    public static volatile ConfigStore primaryConnector;

    /**
     * A null argument keeps the current connector; hasPrimaryConnector is recomputed from the
     * field either way.
     */
    public static void setPrimaryConnector(ConfigStore primaryConnector) {
        if (primaryConnector != null) {
            DownloadManager2.primaryConnector = primaryConnector;
        }
        hasPrimaryConnector = DownloadManager2.primaryConnector != null;
    }

    /**
     * With enableMainThread set, a call from a background thread runs the task inline on the
     * caller; main-thread calls, or calls with the flag clear, go to the default pool.
     */
    public static void executeTask(final Runnable runnable, final boolean enableMainThread) {
        if (enableMainThread && !DownloadUtils.isMainThread()) {
            runnable.run();
            return;
        }
        getDefaultExecutor().execute(runnable);
    }

    public static volatile PriorityAdjuster priorityAdjuster;

    public static volatile ResourceLoader resourceLoader;

    /**
     * Background callers run the task inline; only main-thread callers hand it to the dispatch
     * pool.
     */
    public static void executeOnDispatchThread(final Runnable runnable) {
        if (!DownloadUtils.isMainThread()) {
            runnable.run();
            return;
        }
        getDispatchExecutor().execute(runnable);
    }

    /**
     * A null config is ignored; otherwise only fields holding a value are applied, and
     * config.observers must be non-null because isEmpty is called on it.
     */
    public static void applyConfig(DownloadConfig config) {
        if (config == null) {
            return;
        }
        if (config.context != null) {
            DownloadManager2.initAppContext(config.context);
        }
        if (config.callback != null) {
            DownloadManager2.configProvider = config.callback;
        }
        if (config.config != null) {
            DownloadManager2.setPrimaryConnector(config.config);
        }
        // Interceptors are copied only while pendingInterceptors is empty, so the first config
        // with observers wins and later ones are not appended.
        if (!config.observers.isEmpty()) {
            final List<TaskInterceptor> interceptors = config.observers;
            if (pendingInterceptors.isEmpty()) {
                synchronized (pendingInterceptors) {
                    pendingInterceptors.addAll(interceptors);
                }
            }
        }
        // A threshold of 0 leaves the current value in place.
        if (config.threshold != 0) {
            DownloadManager2.threshold = config.threshold;
        }
        // DownloadSettings.loadGlobal runs only when a handler is supplied, right after it is
        // stored.
        if (config.errorHandler != null) {
            appSettings = config.errorHandler;
            DownloadSettings.loadGlobal();
        }
        // Unlike the fields above, this is always overwritten, even with false.
        DownloadManager2.resumeEnabled = config.enabled;
    }
    
    public interface Listener {
        
        interface Callback {
        
        }
    }

}
