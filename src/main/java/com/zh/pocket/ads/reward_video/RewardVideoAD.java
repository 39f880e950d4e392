/*
 * Loads a rewarded video ad for one placement and forwards its lifecycle to a provider-specific
 * implementation picked by the source number in the load result. onAdLoaded keeps the request
 * token and calls loadFromSource to build the delegate, then loads it. A forwarding listener
 * relays every event to the caller's RewardVideoADListener and reports clicks, exposures and
 * errors. It retries once after the first provider failure, and reports completed playback to the
 * server with the stored token. loadAD resets the retry flag, so each explicit load gets one
 * silent retry.
 */
package com.zh.pocket.ads.reward_video;

import android.app.Activity;
import android.text.TextUtils;

import com.zh.pocket.http.bean.ADError;
import com.zh.pocket.http.bean.ADInfoBean;

import ads.AdApi;
import ads.AdErrorCodes;
import ads.AdLoader;
import ads.AdLog;
import ads.AdManagerHolder;
import ads.AdProvider;
import ads.ApiClient;
import ads.GdtRewardVideoAd;
import ads.KsRewardAdAdapter;
import ads.NoopHolder;
import ads.TtRewardVideoAd;

import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 激励视频广告
 */
public class RewardVideoAD extends AdLoader implements AdProvider {

    /**
     * Passed to the provider implementation and to each loadAd request, including the retry.
     */
    private final String placementId;
    /**
     * Held weakly so the ad does not keep the activity alive; destroy clears and nulls it.
     */
    private WeakReference<Activity> activityRef;
    private RewardVideoADListener listener;
    /**
     * Null until loadFromSource runs with a live activity; showAD relies on it being set.
     */
    private AdProvider delegate;


    public RewardVideoAD(Activity activity, String placementId) {
        activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
    }

    @Override
    public void onAdLoaded(ADInfoBean bean) {
        // With no request token, no delegate is built and the caller's listener is not told.
        if (TextUtils.isEmpty(bean.getRequest_token())) {
            AdLog.print(StringDecoder.decode(""));
            return;
        }
        requestToken = bean.getRequest_token();
        // If the activity is gone, loadFromSource returns without replacing delegate, so the next
        // line loads whatever delegate is already set, if any.
        loadFromSource(bean.getSource());
        if (delegate != null) delegate.loadAD();
    }

    /**
     * Builds and stores the delegate but does not load it; onAdLoaded calls loadAD on it
     * afterwards.
     */
    private void loadFromSource(int source) {
        if (activityRef == null || activityRef.get() == null) return;
        // 懒加载单例
        if (AdManagerHolder.instance == null) {
            synchronized (AdManagerHolder.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a holder.
                if (AdManagerHolder.instance == null) {
                    AdManagerHolder.instance = new AdManagerHolder();
                }
            }
        }
        // Used only for the requireNonNull check below, so a missing manager fails with
        // NullPointerException before a provider is created.
        NoopHolder callbacks = AdManagerHolder.instance.manager;
        Activity activity = activityRef.get();
        String placementId = this.placementId;
        RewardVideoADListener listener = new RewardVideoADListener() {

            @Override
            public void onADClicked() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onADClicked();
                 reportClick();
            }

            @Override
            public void onADClosed() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onADClosed();
            }

            @Override
            public void onADExpose() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onADExpose();
                 reportExposure();
            }

            @Override
            public void onADLoaded() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onADLoaded();
            }

            @Override
            public void onADShow() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onADShow();
            }

            @Override
            public void onFailed(ADError error) {
                // Example: with loaded false after loadAD, the first failure is reported, sets
                // loaded true and requests again silently; a second failure sees true and reaches
                // the caller's onFailed.
                reportAdError(loaded, error.getCode(), error.getMessage());
                if (loaded) {
                    if (RewardVideoAD.this.listener != null)
                        RewardVideoAD.this.listener.onFailed(error);
                } else {
                    // 首次失败时重新请求一次
                    loaded = true;
                    loadAd(placementId);
                    AdLog.print(StringDecoder.decode("") + error.toString());
                }
            }

            @Override
            public void onPreload() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onPreload();
            }

            @Override
            public void onReward() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onReward();
            }

            @Override
            public void onSkippedVideo() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onSkippedVideo();
            }

            @Override
            public void onSuccess() {
                // The inherited source field is set to -1 before the caller hears of success.
                RewardVideoAD.this.source = -1;
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onSuccess();
            }

            @Override
            public void onVideoCached() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onVideoCached();
            }

            @Override
            public void onVideoComplete() {
                if (RewardVideoAD.this.listener != null)
                    RewardVideoAD.this.listener.onVideoComplete();
                // Tells the server, through AdApi, that playback finished for this request token;
                // the token is the one stored by the latest onAdLoaded.
                ApiClient.create(AdApi.class).rewardVideoPlayComplete(requestToken).onCompleted(null);
            }
        };
        Objects.requireNonNull(callbacks);
        // 按广告来源选择实现
        delegate = source == 1
                ? new GdtRewardVideoAd(activity, placementId, listener)
                : source == 3
                ? new KsRewardAdAdapter(activity, placementId, listener)
                : new TtRewardVideoAd(activity, placementId, listener);
    }

    @Override
    public void onAdFailed() {
        // A fixed LOAD_FAILED error goes straight to the caller, with no retry, unlike delegate
        // failures.
        if (listener != null) listener.onFailed(AdErrorCodes.LOAD_FAILED.toAdError());
    }

    public void setRewardVideoADListener(RewardVideoADListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAD() {
        // Resetting the flag gives this request its own single retry, even when an earlier load
        // used one up.
        loaded = false;
        loadAd(placementId);
    }

    /**
     * 展示广告
     */
    @Override
    public void showAD() {
        // Call only after onAdLoaded has created a delegate; before that delegate is null and this
        // throws NullPointerException.
        delegate.showAD();
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        // The delegate is destroyed first; then the activity reference and the caller's listener
        // are dropped, so later events are not forwarded.
        if (delegate != null) delegate.destroy();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        listener = null;
    }
}
