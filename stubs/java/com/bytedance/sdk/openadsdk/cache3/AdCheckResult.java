package com.bytedance.sdk.openadsdk.cache3;

// Stand-in for the TT ad SDK's AdCheckResult (not in the first commit): the answer of a send attempt of
// queued events (success, the server code, whether to flush the queue).
public class AdCheckResult {
    public boolean success;
    public int code;
    public boolean flushRequired;

    public AdCheckResult(boolean success, int code, boolean flushRequired) {
        this.success = success;
        this.code = code;
        this.flushRequired = flushRequired;
    }
}
