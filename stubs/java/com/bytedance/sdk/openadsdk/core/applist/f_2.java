package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's f_2 (not in the first commit); called members only.
// Used by CrashReporter.
public class f_2 {
    public static void c() {}
}
