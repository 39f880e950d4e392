// Stand-in for the efs APM SDK's background dispatcher (com.efs.sdk.base.core.util.thread.ThreadDispatcher).
package com.efs.sdk.base.core.util.thread;

public final class ThreadDispatcher {
    private ThreadDispatcher() {
    }

    public static void dispatch(Runnable task) {
        TaskExecutor.execute(task);
    }
}
