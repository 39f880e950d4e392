package com.bytedance.sdk.openadsdk;

// Stand-in for the TT ad SDK's TTSplashAd (not in the first commit); called members only.
// Used by AdClickHandler.
public class TTSplashAd {
}
