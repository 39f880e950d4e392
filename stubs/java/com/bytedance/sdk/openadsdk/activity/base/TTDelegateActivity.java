package com.bytedance.sdk.openadsdk.activity.base;

import android.content.Context;

// Stand-in for the TT ad SDK's TTDelegateActivity (not in the first commit); called members only.
// Used by DialogListenerManager, PermissionListenerManager.
public class TTDelegateActivity {
    public static void dismissDialog(Context context, String key) {}
    public static void launch(Context context, String key) {}
    public static void requestPermissions(String tag, String[] permissions) {}
    public static void showDialog(Context context, String key, String title, String content) {}
    public static void showDialogFull(Context context, String key, String title, String content, String confirmText, String cancelText) {}
    public static void showDialogWithFlags(Context context, String key, String title, String content, String name, boolean flag) {}
    public static void showDialogWithOptions(Context context, String key, String title, String content, boolean enableBackKey) {}
}
