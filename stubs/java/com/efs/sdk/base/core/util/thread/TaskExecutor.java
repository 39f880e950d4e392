// Stand-in for the efs APM SDK's task pool (com.efs.sdk.base.core.util.thread.TaskExecutor).
package com.efs.sdk.base.core.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TaskExecutor {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);

    private TaskExecutor() {
    }

    /** Runs the task on the pool; null when the pool refused it. */
    public static Future<?> execute(Runnable task) {
        try {
            return POOL.submit(task);
        } catch (Throwable t) {
            return null;
        }
    }
}
