package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's a_2 (not in the first commit); called members only.
// Used by o.
public class a_2 {
    public static String a() { return null; }
}
