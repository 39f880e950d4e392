package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's AdDataItem (not in the first commit); called members only.
// Used by AdModel, AppDownloadController, DownloadController, GeckoClients.
public class AdDataItem {
    public int getErrorRes() { return 0; }
    public Object getHeight() { return null; }
    public String getImageUrl() { return null; }
    public Object getKey() { return null; }
    public int getPlaceholderRes() { return 0; }
    public Object getSize() { return null; }
    public Object getType() { return null; }
    public Object getUrl() { return null; }
    public Object getWidth() { return null; }
    public boolean isValid() { return false; }
}
