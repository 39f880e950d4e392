package com.bytedance.sdk.openadsdk.core;

// Stand-in for the TT ad SDK's CipherKeyProvider (not in the first commit); called members only.
// Used by EventReporter.
public class CipherKeyProvider {
    public static String getKey() { return null; }
}
