package com.bytedance.sdk.openadsdk.dislike;

// Stand-in for the TT ad SDK's DislikeManager (not in the first commit); called members only.
// Used by AdModel.
public class DislikeManager {
    public static void getInstance() {}
}
