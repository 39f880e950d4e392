package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's h_2 (not in the first commit); called members only.
// Used by UrlUtils, o, p. d() is the SDK's global settings holder; its debug switches (x, y) are off and
// its debug parameter (z) is empty, so no debug parameters are added to URLs.
public class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static void a(String s, String s2) {}
    public static String a(String s, long l) { return null; }
    public static h_2 d() { return INSTANCE; }

    public boolean x() { return false; }
    public boolean y() { return false; }
    public String z() { return ""; }
}
