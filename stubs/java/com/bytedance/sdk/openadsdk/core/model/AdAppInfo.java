package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's AdAppInfo (not in the first commit); called members only.
// Used by AdModel.
public class AdAppInfo {
    public Object getAppName() { return null; }
    public String getDeepLink() { return null; }
    public Object getDescription() { return null; }
    public Object getDownloadUrl() { return null; }
    public Object getMode() { return null; }
    public String getOpenUrl() { return null; }
    public Object getPackageName() { return null; }
    public Object getType() { return null; }
    public Object getUrl() { return null; }
}
