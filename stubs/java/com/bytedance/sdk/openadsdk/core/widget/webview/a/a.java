package com.bytedance.sdk.openadsdk.core.widget.webview.a;

// Stand-in for the TT ad SDK's a (not in the first commit); called members only.
// Used by CrashReporter, which calls b() while it clears the SDK's caches after a crash loop; the SDK's
// landing-page template cache it clears isn't here, so there is nothing to clear.
public class a {
    public static void b() {}
}
