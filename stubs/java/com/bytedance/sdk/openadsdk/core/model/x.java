package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's x (not in the first commit); called members only.
// Used by o.
public class x {
    public Object d() { return null; }
    public Object f() { return null; }
    public Object m() { return null; }
}
