package com.bytedance.sdk.openadsdk.downloadnew.appdownload;

// Stand-in for the TT ad SDK's g_2 (not in the first commit); called members only.
// Used by CrashReporter, which calls e() while it clears the SDK's caches after a crash loop; the SDK's
// download bookkeeping it clears isn't here, so there is nothing to clear.
public class g_2 {
    public static void e() {}
}
