package com.bytedance.sdk.openadsdk.multipro.aidl;

import android.content.Context;

// Stand-in for the TT ad SDK's MultiProcessBinderProvider (not in the first commit); called members only.
// Used by AppDownloadController, DialogListenerManager, PermissionListenerManager.
public class MultiProcessBinderProvider {
    public static Object getInstance(Context context) { return null; }
}
