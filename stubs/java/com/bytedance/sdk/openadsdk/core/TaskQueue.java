package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's TaskQueue (not in the first commit); called members only.
// Used by DeviceInfo.
public class TaskQueue {
    public static Object getInstance() { return null; }
}
