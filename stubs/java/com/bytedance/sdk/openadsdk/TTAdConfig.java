package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's TTAdConfig (not in the first commit); called members only.
// Used by DeviceInfoReporter.
public class TTAdConfig {
}
