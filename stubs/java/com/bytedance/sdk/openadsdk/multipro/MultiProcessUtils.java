package com.bytedance.sdk.openadsdk.multipro;

import java.util.Set;

// Stand-in for the TT ad SDK's MultiProcessUtils (not in the first commit); called members only.
// Used by AdConfig, AppDownloadController, DeviceVersion, DialogListenerManager, DownloadTaskFactory, PermissionListenerManager, SharedPrefsHelper.
public class MultiProcessUtils {
    public static boolean isMultiProcess() { return false; }
}
