package com.bytedance.sdk.openadsdk.core.permission;

// Stand-in for the TT ad SDK's PermissionChecker (not in the first commit); called members only.
// Used by ManifestChecker.
public class PermissionChecker {
    public static Object getInstance() { return null; }
}
