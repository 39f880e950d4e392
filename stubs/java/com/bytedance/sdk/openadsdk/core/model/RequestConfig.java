package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's RequestConfig (not in the first commit); called members only.
// Used by AbstractVideoController, AdModel.
public class RequestConfig {
    public Object getMode() { return null; }
    public int getVideoHeight() { return 0; }
    public Object getVideoKey() { return null; }
    public String getVideoUrl() { return null; }
    public int getVideoWidth() { return 0; }
    public Object toJson() { return null; }
}
