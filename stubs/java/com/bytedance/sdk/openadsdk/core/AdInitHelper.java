package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's AdInitHelper (not in the first commit); called members only.
// Used by ActivityTracker2, EventReporter.
public class AdInitHelper {
    public static void ensureInit() {}
    public static void tryInit() {}
}
