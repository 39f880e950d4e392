package com.bytedance.sdk.openadsdk.core.click;

import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;

// Stand-in for the TT ad SDK's BaseClickListener (not in the first commit); called members only.
// Used by ImageRewardStyle.
public class BaseClickListener {
    public void setDownloadCallback(AppDownloadCallback appDownloadCallback) {}
}
