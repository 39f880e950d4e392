package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's PageRecord (not in the first commit); called members only.
// Used by AdConfig, PageCache, PageCacheManager, WebResourceCache.
public class PageRecord {
    public Object getContent() { return null; }
    public Object getData() { return null; }
    public Object getHash() { return null; }
    public String getId() { return null; }
    public Object getName() { return null; }
    public Object getSlotId() { return null; }
    public Long getUpdateTime() { return null; }
    public Object getUrl() { return null; }
    public Object getVersion() { return null; }
    public void setLastAccess(long l) {}
    public Object setSlotId(String s) { return null; }
    public void setVersion(String s) {}
}
