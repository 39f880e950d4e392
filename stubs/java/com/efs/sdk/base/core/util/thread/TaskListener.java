// Stand-in for the efs APM SDK's task listener (com.efs.sdk.base.core.util.thread.TaskListener).
package com.efs.sdk.base.core.util.thread;

public interface TaskListener<T> {
    void onExecuted(AbsTask<T> task, T result);

    void result(T result);
}
