package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

// Stand-in for the TT ad SDK's CoreManager (not in the first commit); called members only.
// Used by DbProviderImpl.
public class CoreManager {
    public static Object getInstance(Context context) { return null; }
}
