package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's AppLogHelper (not in the first commit); called members only.
// Used by BaseLog, DeviceInfo, DeviceInfoReporter.
public class AppLogHelper {
    private static final AppLogHelper INSTANCE = new AppLogHelper();

    public static AppLogHelper getInstance() {
        return INSTANCE;
    }
    public String getAppLogDid() { return null; }
    public String getAppLogUserUniqueID() { return null; }
}
