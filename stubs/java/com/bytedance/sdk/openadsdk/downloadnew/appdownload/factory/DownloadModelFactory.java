package com.bytedance.sdk.openadsdk.downloadnew.appdownload.factory;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's DownloadModelFactory (not in the first commit); called members only.
// Used by AppDownloadController.
public class DownloadModelFactory {
    public static Object createConfig(AdModel adModel) { return null; }
    public static Object createErrorInfo(AdModel adModel, String s) { return null; }
    public static Object createTask(String s, AdModel adModel, Object obj) { return null; }
}
