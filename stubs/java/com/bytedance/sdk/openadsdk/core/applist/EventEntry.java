package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's EventEntry (not in the first commit); called members only.
// Used by AdConfig.
public class EventEntry {
    public Object count;
    public Object id;
    public Object name;
    public Object value;
}
