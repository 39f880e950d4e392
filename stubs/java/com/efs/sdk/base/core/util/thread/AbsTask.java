// Stand-in for the efs APM SDK's task interface (com.efs.sdk.base.core.util.thread.AbsTask).
package com.efs.sdk.base.core.util.thread;

public interface AbsTask<T> {
    T execute();
}
