/*
 * Holds lazily built, process-wide executors: an unbounded cached pool, a priority pool, a small
 * background pool and one scheduled thread. It also holds the monitoring switch and reporter read
 * by NamedThreadPool and TimedTask. Each getter uses double-checked locking on ThreadPools.class
 * over a volatile field, so concurrent first calls build one pool. The execute helpers create a
 * pool on demand and pass the task to NamedThreadPool.execute, which wraps it for timing.
 */
package app.threadpool;

import app.crypto2.StringDecoder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    /**
     * Read once at class load. NamedThreadPool adds 4 to it when growing a pool's maximum size.
     */
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * When false, NamedThreadPool skips its resize logic. TimedTask still records and reports
     * timings.
     */
    public static boolean monitorEnabled = true;
    /**
     * While this is null, TimedTask keeps adding records but never drains or reports them.
     */
    public static com.bytedance.sdk.openadsdk.stats.reporter.EventReporter reporter;

    /**
     * 可缓存的线程池
     */
    public static volatile ThreadPoolExecutor cachedPool;
    public static ExecutorService getCachedPool() {
        if (cachedPool == null) {
            synchronized (ThreadPools.class) {
                if (cachedPool == null) {
                    StringDecoder.decode("");
                    final String threadType = StringDecoder.decode("");
                    // Zero core threads with a SynchronousQueue hand each task straight to an idle
                    // thread or a new one, with no upper bound. Idle threads exit after 20
                    // seconds.
                    final int coreSize = 0;
                    final int maxSize = Integer.MAX_VALUE ;
                    final long keepAlive = 20;
                    final TimeUnit unit = TimeUnit.SECONDS;
                    final BlockingQueue<Runnable> queue = new SynchronousQueue<Runnable>();
                    final RejectedExecutionHandler rejectHandler = new TaskRejectHandler();
                    final NamedThreadFactory threadFactory = new NamedThreadFactory(Thread.NORM_PRIORITY, threadType);
                    cachedPool = new NamedThreadPool(threadType, coreSize, maxSize, keepAlive, unit, queue, threadFactory, rejectHandler);
                    cachedPool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return cachedPool;
    }
    public static void executeCached(PriorityTask task){
        if (cachedPool == null) {
            getCachedPool();
        }
        if(cachedPool!=null) {
            cachedPool.execute(task);
        }
    }
    /**
     * Identical to executeCached: the task goes to execute and no Future is returned.
     */
    public static void submitCached(PriorityTask task){
        if (cachedPool == null) {
            getCachedPool();
        }
        if(cachedPool!=null) {
            cachedPool.execute(task);
        }
    }

    public static volatile ThreadPoolExecutor priorityPool;
    public static ExecutorService getPriorityPool() {
        if (priorityPool == null) {
            synchronized (ThreadPools.class) {
                if (priorityPool == null) {
                    StringDecoder.decode("");
                    final String threadType = StringDecoder.decode("");
                    final int coreSize = 2;
                    final int maxSize = coreSize * 2;
                    final long keepAlive = 20;
                    final TimeUnit unit = TimeUnit.SECONDS;
                    // An unbounded PriorityBlockingQueue never refuses an offer, so
                    // ThreadPoolExecutor does not add threads beyond the core size of 2. The
                    // maximum only matters once NamedThreadPool raises the core size.
                    final BlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>();
                    final RejectedExecutionHandler rejectHandler = new TaskRejectHandler();
                    final NamedThreadFactory threadFactory = new NamedThreadFactory(Thread.NORM_PRIORITY, threadType);
                    priorityPool = new NamedThreadPool(threadType, coreSize, maxSize, keepAlive, unit, queue, threadFactory, rejectHandler);
                    // Lets even the two core threads exit after 20 idle seconds.
                    priorityPool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return priorityPool;
    }
    public static void executePriority(PriorityTask task){
        if (priorityPool == null) {
            getPriorityPool();
        }
        if(priorityPool!=null) {
            priorityPool.execute(task);
        }
    }

    public static volatile ThreadPoolExecutor backgroundPool;
    public static ExecutorService getBackgroundPool() {
        if (backgroundPool == null) {
            synchronized (ThreadPools.class) {
                if (backgroundPool == null) {
                    StringDecoder.decode("");
                    final String threadType = StringDecoder.decode("");
                    // With core 0 and an unbounded queue, ThreadPoolExecutor starts a single
                    // worker only when none is running. Tasks therefore run one at a time in
                    // priority order until the core size is raised, and the worker exits after 5
                    // idle seconds.
                    final int coreSize = 0;
                    final int maxSize = 4;
                    final long keepAlive = 5;
                    final TimeUnit unit = TimeUnit.SECONDS;
                    final BlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>();
                    final RejectedExecutionHandler rejectHandler = new TaskRejectHandler();
                    final NamedThreadFactory threadFactory = new NamedThreadFactory(Thread.NORM_PRIORITY, threadType);
                    backgroundPool = new NamedThreadPool(threadType, coreSize, maxSize, keepAlive, unit, queue, threadFactory, rejectHandler);
                    backgroundPool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return backgroundPool;
    }
    public static void executeBackground(PriorityTask task){
        if (backgroundPool == null) {
            getBackgroundPool();
        }
        if(backgroundPool!=null) {
            backgroundPool.execute(task);
        }
    }
    public static volatile ScheduledExecutorService scheduledPool;
    public static ScheduledExecutorService getScheduledPool() {
        if (scheduledPool == null) {
            synchronized (ThreadPools.class) {
                if (scheduledPool == null) {
                    final String threadType = StringDecoder.decode("");
                    final NamedThreadFactory threadFactory = new NamedThreadFactory(Thread.NORM_PRIORITY, threadType);
                    // A single thread from a NamedThreadFactory. This is not a NamedThreadPool, so
                    // its tasks are neither wrapped nor timed.
                    scheduledPool = Executors.newSingleThreadScheduledExecutor(threadFactory);
                }
            }
        }
        return scheduledPool;
    }
}
