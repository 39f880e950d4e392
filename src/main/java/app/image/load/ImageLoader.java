/*
 * Holds the loader's configuration and lazily builds the shared resources that requests use: an
 * in-memory bitmap cache, an in-memory byte cache, a disk cache and the executor that runs request
 * work. The constructor derives default cache sizes from the heap limit and the free space on the
 * data partition. Each accessor creates its object on its first call and returns that same object
 * afterwards. The disk cache is built with the executor from executor(), so the two accessors may
 * be called in either order. Requests reach the loader through getInstance and share its
 * pendingRequests map.
 */
package app.image.load;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import app.image.load.BitmapCacheWrapper;
import app.cache.bitmap.BitmapLruCache;
import app.image.load.MemoryCache;
import app.concurrency.NamedThreadFactory;
import app.concurrency.TimeoutConfig;
import app.core.BitmapDecoder;
import app.core.CacheConfig;
import app.core.CacheStore;
import app.core.DiskCacheStore;
import app.core.LoaderConfig;
import app.core.LruCache2;
import app.core.ResultFactory;
import app.crypto2.StringDecoder;
import app.image.load.DiskCache;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageLoader {
    public final LoaderConfig config;

    /**
     * Maps a request key to the requests waiting on it; dispatchError locks this map while it
     * notifies and removes an entry.
     */
    public Map<String, List<ImageRequest>> pendingRequests = new ConcurrentHashMap<>();

    public CacheStore bytesCache;
    public DiskCacheStore diskCache;
    public BitmapDecoder decoder;
    public ResultFactory fetcher;

    public LruCache2 memoryCache;

    public ExecutorService executor;
    public CacheConfig cacheConfig;

    /**
     * Volatile, so a loader assigned on one thread is seen by every thread calling getInstance.
     */
    public static volatile ImageLoader instance;

    public static ImageLoader getInstance() {
        // requireNonNull throws NullPointerException when no loader has been assigned, so callers
        // never receive null.
        return Objects.requireNonNull(instance, StringDecoder.decode(""));
    }

    public ImageLoader(Context context, LoaderConfig config) {
        this.config = Objects.requireNonNull(config);
        // The field is still unset at this point of construction, so the default sizes are
        // computed on every construction.
        if (this.cacheConfig == null) {
            // The memory budget is one sixteenth of the maximum heap, e.g. a 268,435,456-byte heap
            // gives 16,777,216 bytes.
            int defaultMemorySize = Long.valueOf(Runtime.getRuntime().maxMemory()).intValue() / 16;
            File dataDir = Environment.getDataDirectory();
            StatFs stat = new StatFs(dataDir.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are availableBlocks times blockSize, and one sixteenth of that is used
            // with a 10 MiB floor, e.g. 80 MiB free gives 5 MiB, so 10 MiB is used.
            long defaultDiskSize = Math.max(availableBlocks * blockSize / 16, (long) 10 * 1024 * 1024);
            File dir = new File(context.getFilesDir(), StringDecoder.decode(""));
            this.cacheConfig = new CacheConfig(defaultMemorySize, defaultDiskSize, dir);
        }
    }

    // ==================== 缓存管理方法 ====================

    public LruCache2 memoryCache() {
        if (memoryCache == null) {
            // Uses the same memorySize as bytesCache, so each in-memory cache gets the whole
            // memory budget.
            memoryCache = new BitmapCacheWrapper(new BitmapLruCache(this.cacheConfig.memorySize, Integer.MAX_VALUE));
        }
        return memoryCache;
    }

    public CacheStore bytesCache() {
        if (bytesCache == null) {
            bytesCache = new MemoryCache(this.cacheConfig.memorySize, Integer.MAX_VALUE);
        }
        return bytesCache;
    }

    public DiskCacheStore diskCache() {
        if (diskCache == null) {
            // The disk cache receives the request executor, so its work shares the same threads as
            // the requests.
            diskCache = new DiskCache(this.cacheConfig.directory, this.cacheConfig.diskSize, executor());
        }
        return diskCache;
    }

    public ExecutorService executor() {
        if (executor == null) {
            ExecutorService configured = this.config.executor;
            // 未配置线程池时使用默认线程池
            if (configured == null) {
                // Default pool of one core thread and at most two threads; because the
                // LinkedBlockingQueue is unbounded, extra tasks wait in the queue instead of
                // starting a second thread.
                ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 2, 30L, TimeoutConfig.TIMEOUT_UNIT,
                        new LinkedBlockingQueue<>(), new NamedThreadFactory(StringDecoder.decode("")));
                configured = pool;
                // Lets the core thread exit after the keep-alive time, so an idle loader holds no
                // threads.
                pool.allowCoreThreadTimeOut(true);
            }
            executor = configured;
        }
        return executor;
    }
}
