package com.bytedance.sdk.openadsdk.stats.cache;

// Stand-in for the TT ad SDK's EventQueueHolder (not in the first commit): the one stats event queue.
public class EventQueueHolder {

    private static volatile EventQueue queue;

    public static EventQueue getQueue() {
        if (queue == null) {
            synchronized (EventQueueHolder.class) {
                if (queue == null) queue = new EventCache();
            }
        }
        return queue;
    }
}
