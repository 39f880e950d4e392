package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.cache3.AdCheckResult;

import java.util.List;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's AdPolicy (not in the first commit): sends queued events to the ad
// platform. The platform is not rebuilt: every send answers "not sent", so the queue keeps its events.
public class AdPolicy<T> {

    public AdCheckResult check(JSONObject events) {
        return new AdCheckResult(false, 0, false);
    }

    public AdCheckResult check(List<T> events) {
        return new AdCheckResult(false, 0, false);
    }
}
