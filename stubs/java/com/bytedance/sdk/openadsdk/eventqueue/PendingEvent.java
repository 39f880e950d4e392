package com.bytedance.sdk.openadsdk.eventqueue;

// Stand-in for the TT ad SDK's PendingEvent (not in the first commit): one tracking URL waiting to be sent,
// with its key, whether its macros are filled in, and the tries left. Used by DatabaseEventStore, EventDispatcher.
public class PendingEvent {
    private final String id;
    private final String url;
    private final boolean fillMacro;
    private int retryCount;

    public PendingEvent(String id, String url, boolean fillMacro, int retryCount) {
        this.id = id;
        this.url = url;
        this.fillMacro = fillMacro;
        this.retryCount = retryCount;
    }

    public String getId() { return id; }
    public int getRetryCount() { return retryCount; }
    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
    public String getUrl() { return url; }
    public boolean shouldFillMacro() { return fillMacro; }
}
