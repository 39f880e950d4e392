package com.bytedance.sdk.openadsdk.component.reward.view;

import android.view.View;
import com.bytedance.sdk.openadsdk.core.click.AdClickHandler;

import android.app.Activity;
import android.widget.FrameLayout;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's FullInteractionStyleView (not in the first commit); called members only.
// Used by FullScreenRewardStyle.
public class FullInteractionStyleView {
    public FullInteractionStyleView(Activity activity, String s) {
    }
    public View getInteractionStyleRootView() { return null; }
    public FrameLayout getVideoContainer() { return null; }
    public void init(AdModel adModel, Object obj, float f, int i, int i2, int i3) {}
    public void setDownloadListener(AdClickHandler downloadListener) {}
    public void setIsMute(boolean flag) {}
}
