/*
 * A single process-wide PluginManager2 fronts a PluginCore. init builds that delegate from default
 * storage, updater, file manager and request handler, together with a thread pool. submit runs
 * each request on the pool through execute, which attaches the request to an environment and hands
 * it to the delegate. Only the latest task per plugin id is kept, and an older one is cancelled.
 * Every getter here except getLogListener requires init to have run first.
 */
package com.kwai.sodler.lib;

import android.content.Context;

import androidx.annotation.NonNull;

import app.crypto2.StringDecoder;
import com.kwai.sodler.lib.core.PluginCallback;
import com.kwai.sodler.lib.api.PluginExtractor;
import com.kwai.sodler.lib.api.PluginRequest;
import com.kwai.sodler.lib.api.PluginStorage;
import com.kwai.sodler.lib.api.Scheduler;
import com.kwai.sodler.lib.ext.PluginCache;
import com.kwai.sodler.lib.ext.PluginConfig;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PluginManager2 extends PluginCore {
    /**
     * volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PluginManager2 instance;

    public static PluginManager2 getInstance() {
        if (instance == null) {
            synchronized (PluginManager2.class) {
                if (instance == null) {
                    instance = new PluginManager2();
                }
            }
        }
        return instance;
    }

    /**
     * volatile so that pool threads checking initialization see the write made in init.
     */
    private volatile boolean initialized = false;
    private PluginCore delegate;
    private ExecutorService executor;
    private Map<String, TaskHandle> tasks;
    private PluginCache extras;
    private LogListener logListener;

    /**
     * A single core thread, no upper limit and a SynchronousQueue mean each submission goes
     * straight to a thread, and a new thread is created when none is idle. Tasks are therefore
     * neither queued nor capped, and threads beyond the core one that stay idle for 60 seconds are
     * released.
     */
    private static ExecutorService newExecutor() {
        return new ThreadPoolExecutor(1, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
    }

    private PluginManager2() {
        // The superclass gets nulls; the overridden getters route to the delegate or to extras
        // instead.
        super(null, null, null, null, null, null);
    }

    public TaskHandle schedule(@NonNull final PluginRequest request,
                               final int retryCount
    ) {
        return submit(request, Step.create(this, retryCount));
    }

    /**
     * synchronized and guarded by the flag, so only the first call builds anything and later calls
     * with another config are ignored.
     */
    public synchronized void init(Context context, @NonNull PluginConfig config) {
        if (!initialized) {
            this.delegate = new PluginCore(
                    new DefaultPluginStorage(context),
                    new DefaultUpdater(context),
                    new PluginFileManager(context, config),
                    new PluginRequestHandler(),
                    config,
                    new PluginCache());
            // This cache is separate from the delegate's own PluginCache; getCallback returns this
            // one.
            this.extras = new PluginCache();
            this.executor = newExecutor();
            this.initialized = true;
            checkInitialized();
        }
    }

    @Override
    public PluginConfig getConfig() {
        checkInitialized();
        return delegate.getConfig();
    }

    public TaskHandle submit(@NonNull final PluginRequest request, @NonNull final Step step) {
        checkInitialized();
        tasks = ensureTasks(tasks);

        // A running task for the same id is cancelled. Its handle is then replaced by the new one
        // when the new id is stored below.
        TaskHandle handle = tasks.get(request.getPluginId());
        if (handle != null) {
            handle.cancel();
        }

        request.setManager(this);
        Future<PluginRequest> future = executor.submit(new Callable() {
            @Override
            public PluginRequest call() {
                // Runs on a pool thread, so the caller gets only the handle and future back.
                return execute(request, step);
            }
        });
        handle = new TaskHandle(request, future);
        // Requests with a null id are not tracked, so a later submit cannot cancel them.
        if (request.getPluginId() != null) {
            tasks.put(request.getPluginId(), handle);
        }
        return handle;
    }

    @Override
    public PluginRequest execute(@NonNull PluginRequest request, @NonNull Step step) {
        if (!initialized) {
            throw new RuntimeException(StringDecoder.decode(""));
        }
        // A request keeps an environment it already has; otherwise the delegate becomes its
        // environment, which supplies the callback, extractor and scheduler used by
        // DefaultUpdater.
        return delegate.execute(request.attach(request.getEnvironment() == null ? delegate : request.getEnvironment()), step);
    }

    @Override
    public PluginStorage getStorage() {
        checkInitialized();
        return delegate.getStorage();
    }

    @Override
    public PluginCallback getUpdater() {
        checkInitialized();
        return delegate.getUpdater();
    }

    @Override
    public PluginExtractor getExtractor() {
        checkInitialized();
        return delegate.getExtractor();
    }

    @Override
    public Scheduler getScheduler() {
        checkInitialized();
        return delegate.getScheduler();
    }

    @Override
    public PluginCache getCallback() {
        checkInitialized();
        // Returns extras rather than the delegate's cache.
        return extras;
    }

    public LogListener getLogListener() {
        return logListener;
    }

    public static class TaskHandle {
        private final PluginRequest task;
        private final Future<PluginRequest> future;

        public TaskHandle(PluginRequest task, Future<PluginRequest> future) {
            this.task = task;
            this.future = future;
        }

        /**
         * Cancels the request itself first, then cancels the future with interruption allowed.
         */
        public void cancel() {
            this.task.cancel();
            future.cancel(true);
        }
    }

    public interface LogListener {
        public void log(String tag, String message);
    }
}
