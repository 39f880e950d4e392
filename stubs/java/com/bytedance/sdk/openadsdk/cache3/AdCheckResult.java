package com.bytedance.sdk.openadsdk.cache3;

// Stand-in for the TT ad SDK's AdCheckResult (not in the first commit); called members only.
// Used by AdCacheLoader, AdQueueThread.
public class AdCheckResult {
    public boolean code;
    public boolean flushRequired;
    public boolean success;
}
