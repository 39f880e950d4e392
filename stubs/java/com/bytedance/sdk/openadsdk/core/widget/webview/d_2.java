package com.bytedance.sdk.openadsdk.core.widget.webview;

// Stand-in for the TT ad SDK's d_2 (not in the first commit); called members only.
// Used by p: the SDK's WebView pool, whose two counts (e, f) go into the page-load statistics.
// The pool isn't here, so both counts are 0.
public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 a() { return INSTANCE; }

    public int e() { return 0; }

    public int f() { return 0; }
}
