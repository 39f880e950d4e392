package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import org.json.JSONObject;

// Stand-in for the TT ad SDK's AdModelParser (not in the first commit); called members only.
// Used by DownloadAdData, EventReporter.
public class AdModelParser {
    public static AdModel parse(JSONObject json) { return null; }
}
