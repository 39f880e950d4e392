package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's TTNativeAd (not in the first commit); called members only.
// Used by AdClickHandler.
public class TTNativeAd {
}
