package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's AdDataItem (not in the first commit); a data holder of the ad JSON, getters only (called members).
// Used by AdModel, AppDownloadController, DownloadController, GeckoClients.
public class AdDataItem {
    private int errorRes;
    private int height;
    private String imageUrl;
    private String key;
    private int placeholderRes;
    private long size;
    private int type;
    private String url;
    private int width;
    private boolean valid;

    public int getErrorRes() { return errorRes; }
    public int getHeight() { return height; }
    public String getImageUrl() { return imageUrl; }
    public String getKey() { return key; }
    public int getPlaceholderRes() { return placeholderRes; }
    public long getSize() { return size; }
    public int getType() { return type; }
    public String getUrl() { return url; }
    public int getWidth() { return width; }
    public boolean isValid() { return valid; }
}
