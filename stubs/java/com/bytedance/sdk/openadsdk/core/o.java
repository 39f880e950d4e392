package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

// Stand-in for the TT ad SDK's o (not in the first commit); called members only.
// Used by CrashReporter, o, p.
public class o {
    public static Context a() { return null; }
    public static Object h() { return null; }
}
