package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's TTLocation (not in the first commit); called members only.
// Used by LocationHelper.
public interface TTLocation {
    float getLatitude();
    float getLongitude();
}
