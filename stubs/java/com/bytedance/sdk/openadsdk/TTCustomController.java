package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's TTCustomController (not in the first commit); called members only.
// Used by AppDownloadController, DeviceInfo, DeviceInfoReporter, DownloadController, OaidHelper, EventReporter, LocationHelper, PermissionHelper.
public class TTCustomController {
    public String getDevOaid() { return null; }
    public boolean isCanUseLocation() { return false; }
    public boolean isCanUseWifiState() { return false; }
    public boolean isCanUseWriteExternal() { return false; }
    public boolean isCanUsePhoneState() { return false; }
    public boolean alist() { return false; }
    public TTLocation getTTLocation() { return null; }
}
