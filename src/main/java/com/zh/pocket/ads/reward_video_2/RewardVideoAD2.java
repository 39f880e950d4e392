/*
 * Wraps a rewarded video ad behind one object. loadAD starts the inherited AdLoader request.
 * onAdLoaded keeps the response's request token, builds a platform adapter from the reported
 * source and loads it. Each adapter event passes through an inner forwarding listener, which
 * relays it to the caller's listener and adds click, exposure, error and completion reports. The
 * shared loaded flag lets one failed adapter attempt trigger a single reload before the failure
 * reaches the caller.
 */
package com.zh.pocket.ads.reward_video_2;

import android.app.Activity;
import android.text.TextUtils;

import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.http.bean.ADError;
import com.zh.pocket.http.bean.ADInfoBean;

import ads.AdApi;
import ads.AdErrorCodes;
import ads.AdLoader;
import ads.AdLog;
import ads.AdProvider;
import ads.ApiClient;
import ads.EmptyAdHelper;
import ads.RequesterHolder2;
import ads.GdtExpressRewardAd;
import ads.KsRewardAdAdapter;
import ads.TtRewardVideoAd;

import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 对外对象
 */
public class RewardVideoAD2 extends AdLoader implements AdProvider {

    /**
     * 广告位
     */
    private final String adId;
    /**
     * 广告回调
     */
    private RewardVideoADListener listener;
    /**
     * 广告源
     */
    private AdProvider adapter;
    /**
     * 宿主引用
     */
    private WeakReference<Activity> activityRef;

    /**
     * Only a weak reference to the host activity is kept, and adapters are built from it only
     * while it is still reachable.
     */
    public RewardVideoAD2(Activity activity, String adId) {
        activityRef = new WeakReference<>(activity);
        this.adId = adId;
    }

    @Override
    public void onAdLoaded(ADInfoBean adInfoBean) {
        // A response without a request token is logged and dropped, so no adapter is built and the
        // caller gets no callback.
        if (TextUtils.isEmpty(adInfoBean.getRequest_token())) {
            AdLog.print(StringDecoder.decode(""));
            return;
        }

        // The token is kept in the inherited field because the completion report sent from
        // onVideoComplete reads it later.
        requestToken = adInfoBean.getRequest_token();
        createAdapter(adInfoBean.getSource());
        if (adapter != null) { adapter.loadAD(); }
    }

    @Override
    public void onAdFailed() {
        // A failure to get ad info goes straight to the caller with no retry, unlike adapter
        // failures handled in createAdapter.
        if (listener != null) { listener.onFailed(AdErrorCodes.LOAD_FAILED.toAdError()); }
    }

    /**
     * Once activityRef is null, createAdapter returns at its first check, so no new adapter is
     * built for this object.
     */
    @Override
    public void destroy() {
        if (adapter != null) { adapter.destroy(); }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        listener = null;
    }

    @Override
    public void loadAD() {
        // Resetting loaded re-arms the single retry in the forwarding listener's onFailed for
        // every new load.
        loaded = false;
        loadAd(adId);
    }

    @Override
    public void showAD() {adapter.showAD();}

    private void createAdapter(int platform) {

        if (activityRef == null || activityRef.get() == null) return;

        // Lazily creates the shared RequesterHolder2 instance with double-checked locking on the
        // class; its requester is only null-checked below.
        if (RequesterHolder2.instance == null) {
            synchronized (RequesterHolder2.class) {
                if (RequesterHolder2.instance == null) {
                    RequesterHolder2.instance = new RequesterHolder2();
                }
            }
        }
        EmptyAdHelper requester = RequesterHolder2.instance.requester;
        Activity activity = activityRef.get();
        // Each event reads the outer listener field when it fires, so a listener set after loading
        // still receives events, and after destroy nulls the field, events go no further.
        RewardVideoADListener listener = new RewardVideoADListener() {
            @Override
            public void onADClicked() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onADClicked();
                }
                reportClick();
            }

            @Override
            public void onADClosed() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onADClosed();
                }
            }

            @Override
            public void onADExpose() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onADExpose();
                }
                reportExposure();
            }

            @Override
            public void onADLoaded() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onADLoaded();
                }
            }

            @Override
            public void onADShow() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onADShow();
                }
            }

            @Override
            public void onFailed(ADError adError) {

                // 失败重试
                reportAdError(loaded, adError.getCode(), adError.getMessage());
                // Trace: on the first failure loaded is false, so it is reported with false,
                // loaded becomes true and the ad is requested again; a second failure is reported
                // with true and passed to the caller.
                if (loaded) {
                    if (RewardVideoAD2.this.listener != null) {
                        RewardVideoAD2.this.listener.onFailed(adError);
                    }
                } else {
                    loaded = true;
                    loadAd(adId);
                    AdLog.print(StringDecoder.decode("") + adError.toString());
                }
            }

            @Override
            public void onPreload() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onPreload();
                }
            }

            @Override
            public void onReward() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onReward();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onSkippedVideo();
                }
            }

            @Override
            public void onSuccess() {
                // Success sets the inherited source field to -1 before the caller is told.
                source = -1;
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onSuccess();
                }
            }

            @Override
            public void onVideoCached() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onVideoCached();
                }
            }

            @Override
            public void onVideoComplete() {
                if (RewardVideoAD2.this.listener != null) {
                    RewardVideoAD2.this.listener.onVideoComplete();
                }

                // Each completed video also sends the stored request token to the
                // reward-completion endpoint, with a null completion callback.
                ApiClient
                        .create(AdApi.class)
                        .rewardVideoPlayComplete(requestToken)
                        .onCompleted(null);
            }
        };

        Objects.requireNonNull(requester);
        // Source 1 selects GdtExpressRewardAd, 3 selects KsRewardAdAdapter, and any other value,
        // such as 0 or 2, selects TtRewardVideoAd.
        adapter = platform != 1
                ? platform != 3
                        ? new TtRewardVideoAd(activity, adId, listener)
                        : new KsRewardAdAdapter(activity, adId, listener)
                : new GdtExpressRewardAd(activity, adId, listener);
    }

    /**
     * Events read this field when they fire, so it may be set before or after loadAD.
     */
    public void setRewardVideoADListener(RewardVideoADListener listener) {
        this.listener = listener;
    }
}
