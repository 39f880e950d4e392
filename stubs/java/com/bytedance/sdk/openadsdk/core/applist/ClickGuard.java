package com.bytedance.sdk.openadsdk.core.applist;

// Stand-in for the TT ad SDK's ClickGuard (not in the first commit); called members only.
// Used by AdCacheLoader, EventCache, EventDispatcher, TouchClickListener.
public class ClickGuard {
    /** An ad view takes clicks once the SDK has been started (holds its context). */
    public static boolean canClick() { return com.bytedance.sdk.openadsdk.core.AppContextHolder.getContext() != null; }
    public static boolean isAllowed() { return false; }
    public static boolean isEnabled() { return false; }
}
