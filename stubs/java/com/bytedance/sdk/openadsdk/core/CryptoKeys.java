package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's CryptoKeys (not in the first commit); called members only.
// Used by WebResourceCache.
public class CryptoKeys {
    public static Object getKey() { return null; }
}
