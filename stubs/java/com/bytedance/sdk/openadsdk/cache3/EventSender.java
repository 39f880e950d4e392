package com.bytedance.sdk.openadsdk.cache3;

import com.bytedance.sdk.openadsdk.core.model.BaseCodec;
import org.json.JSONObject;

// Stand-in for the TT ad SDK's EventSender (not in the first commit); called members only.
// Used by OfflineResourceManager.
public class EventSender {
    public static void report(String s, JSONObject json, BaseCodec baseCodec) {}
}
