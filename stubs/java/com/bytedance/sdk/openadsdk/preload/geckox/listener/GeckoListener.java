package com.bytedance.sdk.openadsdk.preload.geckox.listener;

// Stand-in for the TT ad SDK's GeckoListener (not in the first commit); called members only.
// Used by PackageStatsReporter.
public class GeckoListener {
    public void onCleanSuccess(String s) {}
}
