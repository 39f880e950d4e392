package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's ClickGuard (not in the first commit); called members only.
// Used by AdCacheLoader, EventCache, EventDispatcher, TouchClickListener.
public class ClickGuard {
    public static boolean canClick() { return false; }
    public static boolean isAllowed() { return false; }
    public static boolean isEnabled() { return false; }
}
