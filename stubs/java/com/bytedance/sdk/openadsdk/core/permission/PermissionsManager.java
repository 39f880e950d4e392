package com.bytedance.sdk.openadsdk.core.permission;

import android.content.Context;

// Stand-in for the TT ad SDK's PermissionsManager (not in the first commit); called members only.
// Used by PermissionHelper.
public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }
    public boolean hasPermission(Context context, String s) { return false; }
}
