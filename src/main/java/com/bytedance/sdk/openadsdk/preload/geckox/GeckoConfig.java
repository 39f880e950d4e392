/*
 * Holds immutable settings for resource updates and validates them when built. Callers fill a
 * Builder through chained setters, and build hands the Builder to the private constructor, which
 * reads it through the Builder's static accessors. The constructor fills defaults for the device
 * id, the root directory, both executors and the downloader. It throws IllegalArgumentException
 * when the context, app name, channel list, app id or domain is missing. A separate, lazily
 * created static thread pool is shared through getThreadPool and setThreadPool.
 */
package com.bytedance.sdk.openadsdk.preload.geckox;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.network.Downloader;
import com.bytedance.sdk.openadsdk.preload.geckox.network.HttpDownloader;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceIdUtils;

import app.crypto2.StringDecoder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** 资源更新配置类
 */
public class GeckoConfig {
    /**
     * Never null in a built config.
     */
    private final Context context; // 项目的applicationconext
    private final com.bytedance.sdk.openadsdk.preload.geckox.storage.strategy.StorageStrategy strategy; // 存储策略配置

    /**
     * Boxed so the constructor can detect an unset id. A built config always holds a non-null
     * value.
     */
    private final Long appId; // 应用标识
    private final String appName; // 应用名称
    private  final String accessKey; // 访问秘钥

    private final String appVersion; // 应用版本
    /**
     * Holds either the Builder's value or, when that is null or empty, a value obtained from
     * DeviceIdUtils.
     */
    private final String deviceId; // 设备标识
    private final String domain; // 资源域名
    private final boolean enabled; // 是否启用

    /**
     * Both lists are the fixed-size lists made by Arrays.asList in the Builder, or null if never
     * set. channels is never null or empty once built, while offlineChannels may be null.
     */
    private final List<String> offlineChannels; // 离线资源渠道
    private final List<String> channels; // 在线更新渠道
    /**
     * Both executors default to single-thread pools that each config creates for itself when the
     * Builder leaves them null.
     */
    private final Executor downloadExecutor; // 下载线程池
    private final Executor workExecutor; // 业务线程池
    /**
     * Typed as a Downloader and defaults to a new HttpDownloader.
     */
    private final Downloader logger; // 网络请求处理器
    /**
     * Defaults to a subdirectory of the context's files directory when the Builder gives none.
     */
    private final File rootDir; // 资源存储目录
    /**
     * storage, strategy and statistics have no defaults and may be null.
     */
    private final com.bytedance.sdk.openadsdk.preload.geckox.store.PendingStore storage; // 数据存储接口
    private final com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticCallback statistics; // 统计回调

    // 共享线程池
    private static ThreadPoolExecutor threadPool;

    /**
     * Creates the shared pool on first use, with two core threads, two maximum threads, a
     * 20-second keep-alive and an unbounded queue. Because the queue never fills, the pool never
     * grows past two threads. allowCoreThreadTimeOut lets both threads exit after 20 idle seconds.
     * The second null check inside the lock stops two racing callers from each creating a pool.
     */
    public static ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            synchronized (GeckoConfig.class) {
                if (threadPool == null) {
                    threadPool = new ThreadPoolExecutor(
                            2,
                            2,
                            20L,
                            TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>()
                    );
                    threadPool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return threadPool;
    }

    /**
     * Replaces the shared pool for all later getThreadPool calls. Passing null makes the next call
     * create a fresh default pool.
     */
    public static void setThreadPool(ThreadPoolExecutor threadPool) {
        GeckoConfig.threadPool = threadPool;
    }

    public Context getContext() {
        return context;
    }

    public com.bytedance.sdk.openadsdk.preload.geckox.storage.strategy.StorageStrategy getStrategy() {
        return strategy;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getOfflineChannels() {
        return offlineChannels;
    }

    public List<String> getChannels() {
        return channels;
    }

    public Executor getDownloadExecutor() {
        return downloadExecutor;
    }

    public Executor getWorkExecutor() {
        return workExecutor;
    }

    public Downloader getLogger() {
        return logger;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Unboxing cannot meet null here, because the constructor rejects a null appId.
     */
    public long getAppId() {
        return appId;
    }


    public String getAppVersion() {
        return appVersion;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public File getRootDir() {
        return rootDir;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public com.bytedance.sdk.openadsdk.preload.geckox.store.PendingStore getStorage() {
        return storage;
    }

    public com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticCallback getStatistics() {
        return statistics;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Defaults such as the device id and root directory are filled before validation, so
     * DeviceIdUtils may be queried even for a config that is then rejected.
     */
    private GeckoConfig(GeckoConfig.Builder builder) {
        this.context = GeckoConfig.Builder.getContext(builder);
        // The Builder already called getApplicationContext on a non-null context, so this fires
        // only when that call returned null.
        if (this.context == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {

            this.channels = GeckoConfig.Builder.getChannels(builder);
            this.offlineChannels = GeckoConfig.Builder.getOfflineChannels(builder);
            this.storage = GeckoConfig.Builder.getStorage(builder);

            this.strategy = GeckoConfig.Builder.getStrategy(builder);

            this.appId = GeckoConfig.Builder.getAppId(builder);
            // An empty device id counts as unset, the same as null.
            if (TextUtils.isEmpty(GeckoConfig.Builder.getDeviceId(builder))) {
                this.deviceId = DeviceIdUtils.getDeviceId(context);
            } else {
                this.deviceId = GeckoConfig.Builder.getDeviceId(builder);
            }

            this.domain = GeckoConfig.Builder.getDomain(builder);
            this.accessKey = GeckoConfig.Builder.getAccessKey(builder);

            this.appVersion = Builder.getAppVersion(builder);
            if (Builder.getRootDir(builder) == null) {
                this.rootDir = new File(this.context.getFilesDir(), StringDecoder.decode(""));
            } else {
                this.rootDir = GeckoConfig.Builder.getRootDir(builder);
            }

            this.appName = Builder.getAppName(builder);
            // Validation runs in this order: app name, then a non-empty channel list, then app id,
            // then domain. The first failing rule throws.
            if (TextUtils.isEmpty(this.appName)) {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            } else if (this.channels != null && !this.channels.isEmpty()) {
                if (this.appId == null) {
                    throw new IllegalArgumentException(StringDecoder.decode(""));
                } else if (TextUtils.isEmpty(this.domain)) {
                    throw new IllegalArgumentException(StringDecoder.decode(""));
                } else {
                    if (GeckoConfig.Builder.getDownloadExecutor(builder) == null)  {
                        // With one thread and an unbounded queue, downloads run one at a time in
                        // submission order. The thread ends after 30 idle seconds and is recreated
                        // on the next task.
                        final ThreadPoolExecutor downloadThreadPool = new ThreadPoolExecutor( 1, 1, 30L,
                                TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadFactory() {
                            @Override
                            public Thread newThread(Runnable r) {
                                Thread thread = new Thread(r);
                                thread.setName(StringDecoder.decode(""));
                                // Priority 3 is below Thread.NORM_PRIORITY (5), so these threads
                                // run at reduced priority.
                                thread.setPriority(3);
                                return thread;
                            }
                        });
                        downloadThreadPool.allowCoreThreadTimeOut(true);
                        this.downloadExecutor = downloadThreadPool;
                    } else {
                        this.downloadExecutor = GeckoConfig.Builder.getDownloadExecutor(builder);
                    }

                    if (GeckoConfig.Builder.getWorkExecutor(builder) == null) {
                        // Uses the same one-thread, 30-second-idle setup as the download pool but
                        // is a separate pool, so update work does not queue behind downloads.
                        final ThreadPoolExecutor executor = new ThreadPoolExecutor( 1, 1, 30L,
                                TimeUnit.SECONDS, new LinkedBlockingQueue(),  new ThreadFactory() {
                            @Override
                            public Thread newThread(Runnable r) {
                                Thread thread = new Thread(r);
                                thread.setName(StringDecoder.decode(""));
                                thread.setPriority(3);
                                return thread;
                            }
                        });
                        executor.allowCoreThreadTimeOut(true);
                        this.workExecutor = executor;
                    } else {
                        this.workExecutor = GeckoConfig.Builder.getWorkExecutor(builder);
                    }

                    if (GeckoConfig.Builder.getLogger(builder) == null) {
                        this.logger = new HttpDownloader();
                    } else {
                        this.logger = GeckoConfig.Builder.getLogger(builder);
                    }

                    this.statistics = GeckoConfig.Builder.getStatistics(builder);
                    // enabled is true unless the Builder's setEnabled changed it.
                    this.enabled = GeckoConfig.Builder.isEnabled(builder);
                }
            } else {
                throw new IllegalArgumentException(StringDecoder.decode(""));
            }
        }
    }

    /**
     * Mutable collector for GeckoConfig settings whose setters return the Builder for chaining.
     * build may be called more than once, each time validating the current values and producing a
     * new config.
     */
    public static class Builder {
        private boolean enabled = true;
        private Context context;
        private List<String> offlineChannels;
        private List<String> channels;
        private com.bytedance.sdk.openadsdk.preload.geckox.storage.strategy.StorageStrategy strategy;

        private String domain;

        private Long appId;
        private String deviceId;
        private String appVersion;

        private String appName;
        private String accessKey;

        private File rootDir;
        private Executor downloadExecutor;
        private Executor workExecutor;
        private Downloader logger;
        private com.bytedance.sdk.openadsdk.preload.geckox.store.PendingStore storage;
        private com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticCallback statistics;

        /**
         * Keeps the application context rather than the given one. A null context throws
         * NullPointerException here, before build is reached.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * These static accessors let the GeckoConfig constructor read the Builder's private fields
         * and return the stored values as they are.
         */
        public static Context getContext(GeckoConfig.Builder builder) {
            return builder.context;
        }

        public static List getChannels(GeckoConfig.Builder builder) {
            return builder.channels;
        }

        public static List getOfflineChannels(GeckoConfig.Builder builder) {
            return builder.offlineChannels;
        }

        public static com.bytedance.sdk.openadsdk.preload.geckox.store.PendingStore getStorage(GeckoConfig.Builder builder) {
            return builder.storage;
        }

        public static com.bytedance.sdk.openadsdk.preload.geckox.storage.strategy.StorageStrategy getStrategy(GeckoConfig.Builder builder) {
            return builder.strategy;
        }

        public static Long getAppId(GeckoConfig.Builder builder) {
            return builder.appId;
        }

        public static String getDeviceId(GeckoConfig.Builder builder) {
            return builder.deviceId;
        }

        public static String getDomain(GeckoConfig.Builder builder) {
            return builder.domain;
        }

        public static String getAccessKey(GeckoConfig.Builder builder) {
            return builder.accessKey;
        }

        public static String getAppVersion(GeckoConfig.Builder builder) {
            return builder.appVersion;
        }

        public static File getRootDir(GeckoConfig.Builder builder) {
            return builder.rootDir;
        }

        public static String getAppName(GeckoConfig.Builder builder) {
            return builder.appName;
        }

        public static Executor getDownloadExecutor(GeckoConfig.Builder builder) {
            return builder.downloadExecutor;
        }

        public static Executor getWorkExecutor(GeckoConfig.Builder builder) {
            return builder.workExecutor;
        }

        public static Downloader getLogger(GeckoConfig.Builder builder) {
            return builder.logger;
        }

        public static com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticCallback getStatistics(GeckoConfig.Builder builder) {
            return builder.statistics;
        }

        public static boolean isEnabled(GeckoConfig.Builder builder) {
            return builder.enabled;
        }

        /**
         * Null or zero-length arguments leave any earlier value in place. Arrays.asList wraps the
         * passed array, so the list is fixed-size.
         */
        public GeckoConfig.Builder setOfflineChannels(String... channels) {
            if (channels != null && channels.length >= 1) {
                this.offlineChannels = Arrays.asList(channels);
            }

            return this;
        }

        public GeckoConfig.Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        /**
         * Follows the same rule as setOfflineChannels: a call with no arguments keeps the earlier
         * list, and build still throws if no list was ever set.
         */
        public GeckoConfig.Builder setChannels(String... channel) {
            if (channel != null && channel.length >= 1) {
                channels = Arrays.asList(channel);
            }

            return this;
        }

        public GeckoConfig.Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public GeckoConfig.Builder setStatistics(com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticCallback statistics) {
            this.statistics = statistics;
            return this;
        }

        public GeckoConfig.Builder setWorkExecutor(Executor executor) {
            this.workExecutor = executor;
            return this;
        }

        public GeckoConfig.Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public GeckoConfig.Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public GeckoConfig.Builder setDownloadExecutor(Executor executor) {
            this.downloadExecutor = executor;
            return this;
        }

        public GeckoConfig.Builder setStrategy(com.bytedance.sdk.openadsdk.preload.geckox.storage.strategy.StorageStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /**
         * Boxes the id, so any call, even with 0, satisfies the non-null check in build.
         */
        public GeckoConfig.Builder setAppId(long appId) {
            this.appId = appId;
            return this;
        }

        public GeckoConfig.Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public GeckoConfig.Builder setRootDir(File rootDir) {
            this.rootDir = rootDir;
            return this;
        }


        /**
         * Each call may throw IllegalArgumentException. With no download or work executor set,
         * each built config creates its own thread pools.
         */
        public GeckoConfig build() {
            return new GeckoConfig(this);
        }
    }
}
