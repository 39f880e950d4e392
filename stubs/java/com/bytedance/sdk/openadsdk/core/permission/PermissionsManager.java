package com.bytedance.sdk.openadsdk.core.permission;

// Stand-in for the TT ad SDK's PermissionsManager (not in the first commit); called members only.
// Used by PermissionHelper.
public class PermissionsManager {
    public static Object getInstance() { return null; }
}
