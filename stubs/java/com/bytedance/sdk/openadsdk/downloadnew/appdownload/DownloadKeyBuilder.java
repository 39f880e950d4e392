package com.bytedance.sdk.openadsdk.downloadnew.appdownload;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's DownloadKeyBuilder (not in the first commit); called members only.
// Used by DialogListenerManager.
public class DownloadKeyBuilder {
    public static String build(AdModel adModel) { return null; }
    public static String buildKey(AdModel adModel) { return null; }
}
