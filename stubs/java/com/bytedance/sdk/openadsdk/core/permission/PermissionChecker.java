package com.bytedance.sdk.openadsdk.core.permission;

import android.content.Context;

// Stand-in for the TT ad SDK's PermissionChecker (not in the first commit); called members only.
// Used by ManifestChecker.
public class PermissionChecker {
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }
    public boolean hasPermission(Context context, String s) { return false; }
}
