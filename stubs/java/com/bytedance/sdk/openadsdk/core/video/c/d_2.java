package com.bytedance.sdk.openadsdk.core.video.c;

// Stand-in for the TT ad SDK's d_2 (not in the first commit); called members only.
// Used by o.
public class d_2 {
    public Object a() { return null; }
}
