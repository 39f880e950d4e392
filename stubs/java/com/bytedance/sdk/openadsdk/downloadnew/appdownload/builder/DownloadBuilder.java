package com.bytedance.sdk.openadsdk.downloadnew.appdownload.builder;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's DownloadBuilder (not in the first commit); called members only.
// Used by DownloadController.
public class DownloadBuilder {
    public static Object createConfig(AdModel adModel, String s) { return null; }
    public static Object createEventListener(AdModel adModel) { return null; }
    public static Object createModel(String s, String s2, AdModel adModel, Object obj) { return null; }
}
