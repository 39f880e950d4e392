package com.bytedance.sdk.openadsdk.image;

// Stand-in for the TT ad SDK's ImageRequestInfo (not in the first commit); called members only:
// the address of an image to load and its cache key (empty: the loader derives one from the address).
public class ImageRequestInfo {
    private final String url;
    private final String cacheKey;

    public ImageRequestInfo(String url) {
        this(url, null);
    }

    public ImageRequestInfo(String url, String cacheKey) {
        this.url = url;
        this.cacheKey = cacheKey;
    }

    public String getCacheKey() { return cacheKey; }
    public String getUrl() { return url; }
}
