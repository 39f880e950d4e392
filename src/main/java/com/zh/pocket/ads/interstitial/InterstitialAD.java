/*
 * Loads an interstitial ad for one placement id and drives it through a provider adapter chosen by
 * the ad server's source value. loadAD asks the inherited loader for ad info. onAdLoaded stores
 * the request token, builds the adapter with a listener that forwards events and reports clicks
 * and exposures, and starts the adapter's load. show and close go to the adapter. The first
 * provider failure causes one more server request, and later failures reach the caller.
 */
package com.zh.pocket.ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.zh.pocket.http.bean.ADError;
import com.zh.pocket.http.bean.ADInfoBean;

import ads.AdErrorCodes;
import ads.AdLoader;
import ads.AdLog;
import ads.FullscreenAdController;
import ads.RequesterHolder;
import ads.GdtInterstitialAd;
import ads.KsInterstitialWrapper;
import ads.SimpleFrame;
import ads.TTInterstitialAdAdapter;

import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class InterstitialAD extends AdLoader implements FullscreenAdController {

    /**
     * Replaced on every successful onAdLoaded, and stays null if the activity was gone when info
     * arrived.
     */
    private FullscreenAdController innerAd;
    private final String posId;
    private InterstitialADListener listener;
    private WeakReference<Activity> activityRef;
    public InterstitialAD(Activity activity, String posId) {
        super();
        activityRef = new WeakReference<>(activity);
        this.posId = posId;
    }

    @Override
    public void onAdLoaded(ADInfoBean adInfoBean) {
        if (TextUtils.isEmpty(adInfoBean.getRequest_token())) {
            AdLog.print(StringDecoder.decode(""));
            return;
        }
        // Stored before the adapter exists, so every report made by its listener uses this load's
        // token.
        requestToken = adInfoBean.getRequest_token();
        // If the activity has already been collected, the token is kept but no adapter is built or
        // loaded.
        if (activityRef != null && activityRef.get() != null) {
            if (RequesterHolder.instance == null) {
                synchronized (RequesterHolder.class) {
                    if (RequesterHolder.instance == null) {
                        RequesterHolder.instance = new RequesterHolder();
                    }
                }
            }
            SimpleFrame requester = RequesterHolder.instance.requester;
            int adSource = adInfoBean.getSource();
            Activity activity = activityRef.get();
            InterstitialADListener innerListener = new InterstitialADListener() {
                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    reportClick();
                }

                @Override
                public void onADClosed() {
                    if (listener != null) {
                        listener.onADClosed();
                    }
                }

                @Override
                public void onADExposure() {
                    if (listener != null) {
                        listener.onADExposure();
                    }
                    reportExposure();
                }

                @Override
                public void onAdLoader() {
                    if (listener != null) {
                        listener.onAdLoader();
                    }
                }

                @Override
                public void onFailed(ADError adError) {
                    // Reports with the current loaded flag before the retry decision changes it.
                    reportAdError(loaded, adError.getCode(), adError.getMessage());
                    // One retry only: the first failure marks loaded and asks the server again,
                    // and a failure after that is passed to the caller's onFailed.
                    if (!loaded) {
                        loaded = true;
                        loadAd(posId);
                        AdLog.print(StringDecoder.decode("") + adError.toString());
                    } else if (listener != null) {
                        listener.onFailed(adError);
                    }
                }

                @Override
                public void onSuccess() {
                    // Resets the inherited source field after a successful ad.
                    source = -1;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            };
            // Throws NullPointerException if the holder's requester is null, which stops the
            // adapter from being built.
            Objects.requireNonNull(requester);
            // Picks the ad implementation that matches the ad source.
            if (adSource != 1) {
                if (adSource != 3) {
                    innerAd = new TTInterstitialAdAdapter(activity, posId, innerListener);
                } else {
                    innerAd = new KsInterstitialWrapper(activity, posId, innerListener);
                }
            } else {
                innerAd = new GdtInterstitialAd(activity, posId, innerListener);
            }
            // Starts the adapter load right away; its onAdLoader callback later tells the caller
            // the ad is ready.
            innerAd.loadAD();
        }
    }

    public void setInterstitialADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Does nothing if no adapter has been built yet.
        if (innerAd != null) {
            innerAd.show();
        }
    }

    @Override
    public void close() {
        if (innerAd != null) {
            innerAd.close();
        }
    }

    @Override
    public void onAdFailed() {
        if (null != listener) {
            listener.onFailed(AdErrorCodes.LOAD_FAILED.toAdError());
        }
    }

    @Override
    public void loadAD() {
        loadAd(posId);
    }

    /**
     * Releases the adapter, the weak activity reference and the caller's listener, so later
     * adapter events are dropped.
     */
    @Override
    public void destroy() {
        if (innerAd != null) {
            innerAd.destroy();
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        this.listener = null;
    }
}
