package com.zh.pocket.ads.reward_video;

import com.zh.pocket.http.bean.ADError;

public interface RewardVideoADListener {
    void onADClicked();

    void onADClosed();

    void onADExpose();

    void onADLoaded();

    void onADShow();

    void onFailed(ADError error);

    void onPreload();

    void onReward();

    void onSkippedVideo();

    void onSuccess();

    void onVideoCached();

    void onVideoComplete();
}
