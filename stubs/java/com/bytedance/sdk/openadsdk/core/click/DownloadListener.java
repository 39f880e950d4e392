package com.bytedance.sdk.openadsdk.core.click;

// Stand-in for the TT ad SDK's DownloadListener (not in the first commit); called members only.
// Used by BaseRewardStyle.
public class DownloadListener {
}
