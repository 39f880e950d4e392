package com.bytedance.sdk.openadsdk.preload.geckox.listener;

import com.bytedance.sdk.openadsdk.preload.chain.listener.TaskListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the TT ad SDK's ListenerRegistry (not in the first commit): task listeners by task class.
public class ListenerRegistry implements TaskListenerProvider {

    private final Map<Class<?>, TaskListener> listeners = new ConcurrentHashMap<>();

    public void register(Class<?> taskClass, TaskListener listener) {
        listeners.put(taskClass, listener);
    }

    @Override
    public TaskListener getListener(Class<?> taskClass) {
        return listeners.get(taskClass);
    }
}
