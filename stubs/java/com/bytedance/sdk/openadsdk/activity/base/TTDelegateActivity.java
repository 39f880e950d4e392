package com.bytedance.sdk.openadsdk.activity.base;

import android.content.Context;

// Stand-in for the TT ad SDK's TTDelegateActivity (not in the first commit); called members only.
// Used by DialogListenerManager, PermissionListenerManager.
public class TTDelegateActivity {
    public static void dismissDialog(Context context, String s) {}
    public static void launch(Context context, String s) {}
    public static void requestPermissions(String s, String[] strings) {}
    public static void showDialog(Context context, String s, String s2, String s3) {}
    public static void showDialogFull(Context context, String s, String s2, String s3, String s4, String s5) {}
    public static void showDialogWithFlags(Context context, String s, String s2, String s3, String s4, boolean flag) {}
    public static void showDialogWithOptions(Context context, String s, String s2, String s3, boolean flag) {}
}
