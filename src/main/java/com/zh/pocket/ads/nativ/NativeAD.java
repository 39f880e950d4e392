/*
 * Loads a native ad for one placement and hands display to a provider-specific controller chosen
 * by the source number in the load result. When onAdLoaded receives a bean with a non-empty
 * request token while the activity is still alive, it stores the token and builds a forwarding
 * listener. That listener relays events to the caller's NativeADListener and reports clicks,
 * exposures and errors. It then creates the delegate and loads it. show and destroy act on that
 * delegate; after destroy, events are no longer forwarded to the caller.
 */
package com.zh.pocket.ads.nativ;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zh.pocket.http.bean.ADError;
import com.zh.pocket.http.bean.ADInfoBean;

import ads.AdController;
import ads.AdErrorCodes;
import ads.AdLoader;
import ads.AdLog;
import ads.KsFeedAdWrapper;
import ads.NativeAdWrapper;
import ads.NetworkHelper;
import ads.NetworkHolder;
import ads.PangleNativeAd;

import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * 原生广告
 */
public class NativeAD extends AdLoader implements AdController {

    /**
     * Passed unchanged to every provider wrapper and to each loadAd request, including the retry
     * after a first failure.
     */
    private final String placementId;
    private final ViewGroup container;
    /**
     * Held weakly so a pending ad does not keep the activity alive; destroy clears and nulls it,
     * after which onAdLoaded returns before building anything.
     */
    private WeakReference<Activity> activityRef;
    private NativeADListener listener;
    /**
     * Stays null until onAdLoaded succeeds, so show and destroy do nothing before then.
     */
    private AdController adDelegate;

    public NativeAD(Activity activity, ViewGroup container, String placementId) {
        this.activityRef = new WeakReference<>(activity);
        this.container = container;
        this.placementId = placementId;
    }

    @Override
    public void onAdLoaded(ADInfoBean bean) {
        // With no request token, no delegate is created and the caller's listener is not notified;
        // only a log line is written.
        if (TextUtils.isEmpty(bean.getRequest_token())) {
            AdLog.print(StringDecoder.decode(""));
            return;
        }
        // The activity may have been collected, or destroy called, between the request and this
        // response.
        if (activityRef == null || activityRef.get() == null) return;
        requestToken = bean.getRequest_token();
        // 懒加载单例
        if (NetworkHolder.instance == null) {
            synchronized (NetworkHolder.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a holder.
                if (NetworkHolder.instance == null) {
                    NetworkHolder.instance = new NetworkHolder();
                }
            }
        }
        // Used only for the requireNonNull check below, so a missing helper fails with
        // NullPointerException before any provider is built.
        NetworkHelper callbacks = NetworkHolder.instance.helper;
        int source = bean.getSource();
        Activity activity = activityRef.get();
        // Local copies are captured by the anonymous listener and handed to the chosen wrapper.
        ViewGroup container = this.container;
        String placementId = this.placementId;
        NativeADListener listener = new NativeADListener() {
            @Override
            public void onADClicked() {
                if (NativeAD.this.listener != null) NativeAD.this.listener.onADClicked();
                reportClick();
            }

            @Override
            public void onADClosed() {
                if (NativeAD.this.listener != null) NativeAD.this.listener.onADClosed();
            }

            @Override
            public void onADExposure() {
                if (NativeAD.this.listener != null) NativeAD.this.listener.onADExposure();
                reportExposure();
            }

            @Override
            public void onAdLoader() {
                if (NativeAD.this.listener != null) NativeAD.this.listener.onAdLoader();
            }

            @Override
            public void onFailed(ADError error) {
                // Example: the first failure sees loaded false, is reported, sets loaded true and
                // requests again without telling the caller; a second failure sees true and
                // reaches the caller's onFailed.
                reportAdError(loaded, error.getCode(), error.getMessage());
                if (loaded) {
                    if (NativeAD.this.listener != null) NativeAD.this.listener.onFailed(error);
                } else {
                    // 首次失败时重新请求一次
                    loaded = true;
                    loadAd(placementId);
                    AdLog.print(StringDecoder.decode("") + error.toString());
                }
            }

        };
        Objects.requireNonNull(callbacks);
        // 按广告来源选择实现
        AdController controller;
        // Source 1 picks NativeAdWrapper, 3 picks KsFeedAdWrapper, and any other value, such as 0
        // or 2, falls to PangleNativeAd.
        if (source == 1) {
            controller = new NativeAdWrapper(activity, container, placementId, listener);
        } else if (source == 3) {
            controller = new KsFeedAdWrapper(activity, container, placementId, listener);
        } else {
            controller = new PangleNativeAd(activity, container, placementId, listener);
        }
        // Stored before loading so show and destroy reach this controller even while it is still
        // loading.
        adDelegate = controller;
        adDelegate.loadAD();
    }

    @Override
    public void onAdFailed() {
        // A fixed LOAD_FAILED error goes straight to the caller, with no retry, unlike delegate
        // failures.
        if (listener != null) listener.onFailed(AdErrorCodes.LOAD_FAILED.toAdError());
    }

    public void setNativeADListener(NativeADListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAD() {
        loadAd(placementId);
    }

    /**
     * 显示广告
     */
    @Override
    public void show() {
        if (adDelegate != null) adDelegate.show();
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        // The delegate is destroyed first, while its references are still intact; then the
        // activity reference and the caller's listener are dropped.
        if (adDelegate != null) adDelegate.destroy();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        listener = null;
    }
}
