package com.bytedance.sdk.openadsdk.cache3;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.widget.webview.SSWebView;

// Stand-in for the TT ad SDK's TimeTracker (not in the first commit); called members only.
// Used by PlayableRewardPage, RewardWebBase.
public class TimeTracker {
    public TimeTracker(Activity activity, AdModel adModel, SSWebView sSWebView) {
    }
    public void pause() {}
    public void release() {}
    public void resume() {}
    public void start(long l) {}
    public TimeTracker setEnabled(boolean flag) { return null; }
}
