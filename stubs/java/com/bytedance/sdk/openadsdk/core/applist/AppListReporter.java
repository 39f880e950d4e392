package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's AppListReporter (not in the first commit); called members only.
// Used by DeviceInfoReporter.
public class AppListReporter {
    private static final AppListReporter INSTANCE = new AppListReporter();

    public static AppListReporter getInstance() {
        return INSTANCE;
    }
    public void report() {}
}
