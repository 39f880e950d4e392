package com.bytedance.sdk.openadsdk.config;

import lib.sdk.component.base.net.stack.Network;

// Stand-in for the TT ad SDK's AdConfigHolder (not in the first commit); called members only.
// Used by DefaultFetcher.
public class AdConfigHolder {
    public static Network getNetwork() { return null; }
}
