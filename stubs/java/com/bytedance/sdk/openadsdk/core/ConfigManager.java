package com.bytedance.sdk.openadsdk.core;

import java.util.Map;

// Stand-in for the TT ad SDK's ConfigManager (not in the first commit); called members only.
// Used by DeviceInfoReporter.
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
    public Map<String, String> getExtraParams() { return null; }
}
