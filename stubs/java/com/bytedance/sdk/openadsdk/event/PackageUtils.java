package com.bytedance.sdk.openadsdk.event;

import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's PackageUtils (not in the first commit); called members only.
// Used by AppOpenHandler.
public class PackageUtils {
    private static final PackageUtils INSTANCE = new PackageUtils();

    public static PackageUtils getInstance() {
        return INSTANCE;
    }
    public void markAppOpened(AdModel adModel, String s, boolean flag) {}
}
