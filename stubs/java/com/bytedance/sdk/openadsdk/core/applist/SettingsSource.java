package com.bytedance.sdk.openadsdk.core.applist;

import org.json.JSONObject;

// Stand-in for the TT ad SDK's SettingsSource (not in the first commit); called members only.
// Used by AdConfig.
public interface SettingsSource {
    void refresh();
    void update(JSONObject json);
}
