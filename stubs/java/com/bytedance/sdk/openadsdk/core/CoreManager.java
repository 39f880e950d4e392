package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

// Stand-in for the TT ad SDK's CoreManager (not in the first commit); called members only.
// Used by DbProviderImpl.
public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance(Context context) {
        return INSTANCE;
    }
    public Object getDatabase() { return null; }
}
