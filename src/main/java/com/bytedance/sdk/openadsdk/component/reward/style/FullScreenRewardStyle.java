/*
 * Shows a reward ad inside a FullInteractionStyleView. prepare copies the video URL from
 * dataProvider, so setControllers must come first, and addToLayout then builds the view with that
 * URL, the current download listener and the constructor's size and scale. The mute listener and
 * getVideoContainer forward to that view and do nothing or return null until it exists. Whether
 * the ad type is 5 or 15 decides the video and landing-page flags and which bar buttons show.
 */
package com.bytedance.sdk.openadsdk.component.reward.style;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.component.reward.view.FullInteractionStyleView;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

/**
 * 使用 FullInteractionStyleView 展示的激励广告样式。
 */
public class FullScreenRewardStyle extends BaseRewardStyle {
    private FullInteractionStyleView interactionView;

    public FullScreenRewardStyle(Activity activity, AdModel adInfo, int width, int height, int interactionType, float scale) {
        super(activity, adInfo, width, height, interactionType, scale);
    }

    /**
     * True only for ad type 5 or 15; a null ad gives false.
     */
    private boolean isInteractionAd() {
        if (adInfo == null) return false;
        int adType = adInfo.getAdType();
        return adType == 5 || adType == 15;
    }

    @Override
    public boolean isVideoStyle() {
        return isInteractionAd();
    }

    @Override
    public boolean isLandingPageStyle() {
        return isInteractionAd();
    }

    @Override
    public void prepare() {
        // Must run before addToLayout, which passes rewardUrl into the new view.
        rewardUrl = dataProvider.getVideoUrl();
    }

    public FrameLayout getVideoContainer() {
        if (interactionView != null) {
            return interactionView.getVideoContainer();
        }
        return null;
    }

    @Override
    public void addToLayout(FrameLayout container) {
        // Each call builds a new view and replaces the stored reference, so calling it twice adds
        // a second root to the container.
        interactionView = new FullInteractionStyleView(activity, rewardUrl);
        interactionView.setDownloadListener(downloadListener);
        interactionView.init(adInfo, null, scale, interactionType, width, height);
        container.addView(interactionView.getInteractionStyleRootView());
    }

    /**
     * 检查广告的 scale 是否不为 100。
     */
    public static boolean needsCustomRatio(AdModel adData) {
        // Exact float comparison: a scale of 100.0 gives false and 99.5 gives true, the reverse of
        // the scale test in ImageRewardStyle.isStandardStyle.
        if (adData == null) return false;
        return adData.getScale() != 100.0f;
    }

    @Override
    public MuteListener getMuteListener() {
        // The listener reads interactionView when it fires, so one made before addToLayout still
        // reaches the view once it exists.
        return new MuteListener() {
            @Override
            public void onMuteChange(boolean isMuted) {
                if (interactionView != null) {
                    interactionView.setIsMute(isMuted);
                }
            }
        };
    }

    @Override
    public void bindControlView(com.bytedance.sdk.openadsdk.component.reward.view.ControlView control) {
        control.setTopVisibility(View.GONE);
        control.setBottomVisibility(View.GONE);

        // Countdown 2 hides all four bar buttons. Otherwise, for ad type 5, sound and skip show
        // and close is hidden, while any other type hides sound and skip and shows close.
        boolean hasDownload = adInfo.getCountdown() == 2;
        if (hasDownload) {
            bottomBar.showDislike(false);
            bottomBar.showSound(false);
            bottomBar.showSkip(false);
            bottomBar.showClose(false);
        } else {
            bottomBar.showDislike(adInfo.isDislikeEnabled());
            bottomBar.showSound(isInteractionAd());
            bottomBar.showSkip(isInteractionAd());
            bottomBar.showClose(!isInteractionAd());
        }
    }
}
