package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's TaskQueue (not in the first commit); called members only.
// Used by DeviceInfo.
public class TaskQueue {
    private static final TaskQueue INSTANCE = new TaskQueue();

    public static TaskQueue getInstance() {
        return INSTANCE;
    }
    public Object getId() { return null; }
}
