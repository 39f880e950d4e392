package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's h_2 (not in the first commit); called members only.
// Used by UrlUtils, o, p.
public class h_2 {
    public static void a(String s, String s2) {}
    public static String a(String s, long l) { return null; }
    public static Object d() { return null; }
}
