package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

// Stand-in for the TT ad SDK's c_2 (not in the first commit); called members only.
// Used by o.
public class c_2 {
    public static Object a(Context context) { return null; }
}
