/*
 * Holds the shared state of one reward ad presentation: the host activity, ad model, size,
 * interaction type and scale from the constructor, plus a bar controller, data provider, callback
 * and click handler set afterwards. Subclasses build their views in addToLayout, set up the
 * control view and bar in bindControlView, and report their flags through isVideoStyle and
 * isLandingPageStyle. setControllers has to run before any subclass code that reads bottomBar or
 * dataProvider.
 */
package com.bytedance.sdk.openadsdk.component.reward.style;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.click.AdClickHandler;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

/**
 * 激励视频广告样式的抽象基类。
 */
public abstract class BaseRewardStyle {
    public final Activity activity;
    public AdModel adInfo;
    public String rewardUrl;
    public AdClickHandler downloadListener;
    public int width;
    public int height;
    public int interactionType;
    public float scale;
    public com.bytedance.sdk.openadsdk.component.reward.controller.RewardCallback callback;
    public com.bytedance.sdk.openadsdk.component.reward.controller.TopBarController bottomBar;
    public com.bytedance.sdk.openadsdk.component.reward.controller.RewardVideoController dataProvider;

    public interface MuteListener {
        void onMuteChange(boolean isMuted);
    }

    public BaseRewardStyle(Activity activity, AdModel adInfo, int width, int height, int interactionType, float scale) {
        this.activity = activity;
        this.adInfo = adInfo;
        this.width = width;
        this.height = height;
        this.interactionType = interactionType;
        this.scale = scale;
    }

    public abstract void addToLayout(FrameLayout container);

    /**
     * Returns null unless a subclass overrides it, so callers must handle a missing listener.
     */
    public MuteListener getMuteListener() {
        return null;
    }

    public abstract void bindControlView(com.bytedance.sdk.openadsdk.component.reward.view.ControlView control);

    /**
     * Only stores references; nothing is checked for null here, so a style that uses these fields
     * fails later if they were not set.
     */
    public void setControllers(
            com.bytedance.sdk.openadsdk.component.reward.controller.TopBarController bar,
            com.bytedance.sdk.openadsdk.component.reward.controller.RewardVideoController provider,
            com.bytedance.sdk.openadsdk.component.reward.controller.RewardCallback cb) {
        this.bottomBar = bar;
        this.dataProvider = provider;
        this.callback = cb;
    }

    /**
     * Subclasses read this field when they build views, so it only takes effect if set before
     * addToLayout.
     */
    public final void setDownloadListener(AdClickHandler listener) {
        this.downloadListener = listener;
    }

    public abstract boolean isVideoStyle();

    public abstract boolean isLandingPageStyle();

    public abstract void prepare();
}
