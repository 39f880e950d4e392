package com.bytedance.sdk.openadsdk.core.model;

// Stand-in for the TT ad SDK's AdImage (not in the first commit); called members only.
// Used by ImageRewardStyle.
public class AdImage {
}
