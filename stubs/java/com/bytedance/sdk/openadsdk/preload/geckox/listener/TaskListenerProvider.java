package com.bytedance.sdk.openadsdk.preload.geckox.listener;

import com.bytedance.sdk.openadsdk.preload.chain.listener.TaskListener;

// Stand-in for the TT ad SDK's TaskListenerProvider (not in the first commit): the listener registered
// for a task class, or null.
public interface TaskListenerProvider {

    TaskListener getListener(Class<?> taskClass);
}
