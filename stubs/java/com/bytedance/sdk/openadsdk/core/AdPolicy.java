package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.cache3.AdCheckResult;
import java.util.List;
import org.json.JSONObject;

// Stand-in for the TT ad SDK's AdPolicy (not in the first commit); called members only.
// Used by AdCacheLoader, AdQueueThread, EventDispatcher.
public class AdPolicy<T> {
    public AdCheckResult check(JSONObject jSONObject) { return null; }
    public AdCheckResult check(List<T> list) { return null; }
}
