package com.bytedance.sdk.openadsdk.eventqueue;

// Stand-in for the TT ad SDK's PendingEvent (not in the first commit); called members only.
// Used by DatabaseEventStore, EventDispatcher.
public class PendingEvent {
    public PendingEvent(String s, String s2, boolean flag, int i) {
    }
    public Object getId() { return null; }
    public Object getRetryCount() { return null; }
    public Object getUrl() { return null; }
    public boolean shouldFillMacro() { return false; }
}
