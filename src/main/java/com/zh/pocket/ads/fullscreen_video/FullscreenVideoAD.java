/*
 * Loads a full-screen video ad for one placement id and plays it through whichever provider
 * wrapper the ad server picks. Calling loadAD asks the inherited loader for ad info, and its
 * onAdLoaded callback builds the wrapper through createAd and starts that wrapper's own load. A
 * private listener passes every wrapper event on to the caller's listener and adds click, exposure
 * and play-complete reports. The first provider error triggers one more server request; later
 * errors go to the caller. Once the wrapper reports a preload, the ad is shown at once.
 */
package com.zh.pocket.ads.fullscreen_video;

import android.app.Activity;
import android.text.TextUtils;

import com.zh.pocket.http.bean.ADError;
import com.zh.pocket.http.bean.ADInfoBean;

import ads.ActivityAd;
import ads.AdApi;
import ads.AdErrorCodes;
import ads.AdLoader;
import ads.AdLog;
import ads.ApiClient;
import ads.ServiceHelper;
import ads.ServiceHolder;
import ads.GdtInterstitialAd2;
import ads.KsFullScreenVideoWrapper;
import ads.TtFullScreenVideoWrapper;

import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class FullscreenVideoAD extends AdLoader implements ActivityAd {

    /**
     * The provider wrapper built by createAd; it stays null until server info arrives while the
     * activity is still alive.
     */
    private ActivityAd innerAd;
    private final String posId;
    private FullscreenVideoADListener listener;
    /**
     * Held weakly so the ad does not keep a finished activity in memory; destroy clears and nulls
     * it.
     */
    private WeakReference<Activity> activityRef;

    // Builds the ad implementation that matches the ad source.
    private void createAd(int source) {
        // If the activity has already been collected, nothing is built and innerAd keeps its old
        // value, which may be null.
        if (activityRef != null && activityRef.get() != null) {
            // Double-checked lazy creation of the shared holder, so concurrent callers end up with
            // a single instance.
            if (ServiceHolder.instance == null) {
                synchronized (ServiceHolder.class) {
                    if (ServiceHolder.instance == null) {
                        ServiceHolder.instance = new ServiceHolder();
                    }
                }
            }
            ServiceHelper helper = ServiceHolder.instance.helper;
            Activity activity = activityRef.get();
            FullscreenVideoADListener innerListener = new FullscreenVideoADListener() {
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
                public void onADLoaded() {
                    if (listener != null) {
                        listener.onADLoaded();
                    }
                }

                @Override
                public void onADShow() {
                    if (listener != null) {
                        listener.onADShow();
                    }
                }

                @Override
                public void onError(ADError e) {
                    // One error code and message pair is dropped here, so it triggers neither a
                    // report nor a retry.
                    if (e.getCode() == 6000 && TextUtils.equals(StringDecoder.decode(""), e.getMessage())) {
                        return;
                    }
                    // The report receives loaded before it is flipped, so it can tell a first
                    // failure from one that follows the retry.
                    reportAdError(loaded, e.getCode(), e.getMessage());
                    // Single-retry rule: the first failure sets loaded and requests the placement
                    // again, and only a failure after that reaches the caller. For example, an
                    // error, then a reload, then a second error gives the caller one onError.
                    if (!loaded) {
                        loaded = true;
                        loadAd(posId);
                        AdLog.print(StringDecoder.decode("") + e.toString());
                    } else if (listener != null) {
                        listener.onError(e);
                    }
                }

                @Override
                public void onPreload() {
                    if (listener != null) {
                        listener.onPreload();
                    }
                    // A preloaded ad is shown right away, so the caller does not need to call
                    // showAD.
                    innerAd.showAD(activityRef.get());
                }

                @Override
                public void onSkippedVideo() {
                    if (listener != null) {
                        listener.onSkippedVideo();
                    }
                }

                @Override
                public void onSuccess() {
                    // Resets the inherited source field after a successful ad.
                    FullscreenVideoAD.this.source = -1;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onVideoCached() {
                    if (listener != null) {
                        listener.onVideoCached();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoComplete();
                    }
                    // Sends the play-complete event with the token from this load; the callback
                    // passed is null, so the result is ignored.
                    ApiClient.create(AdApi.class).fullScreenVideoPlayComplete(requestToken).onCompleted(null);
                }
            };
            // Throws NullPointerException if the holder's helper is null, before any wrapper is
            // built.
            Objects.requireNonNull(helper);
            // Source 1 gives GdtInterstitialAd2, source 3 gives KsFullScreenVideoWrapper, and any
            // other value, including unknown ones, gives TtFullScreenVideoWrapper.
            innerAd = source != 1
                    ? source != 3
                            ? new TtFullScreenVideoWrapper(activity, posId, innerListener)
                            : new KsFullScreenVideoWrapper(activity, posId, innerListener)
                    : new GdtInterstitialAd2(activity, posId, innerListener);
        }
    }

    public FullscreenVideoAD(Activity activity, String posId) {
        super();
        activityRef = new WeakReference<>(activity);
        this.posId = posId;
    }

    @Override
    public void onAdLoaded(ADInfoBean adInfoBean) {
        // Without a request token, the later exposure, click and completion reports would have
        // nothing to refer to, so the response is only logged.
        if (TextUtils.isEmpty(adInfoBean.getRequest_token())) {
            AdLog.print(StringDecoder.decode(""));
            return;
        }
        // The wrapper is built before requestToken is stored, but its listener reads the token
        // only when events fire after this method has returned.
        createAd(adInfoBean.getSource());
        requestToken = adInfoBean.getRequest_token();
        // Null when createAd skipped its work because the activity was gone.
        if (innerAd != null) {
            innerAd.loadAD();
        }
    }

    public void setFullscreenVideoADListener(FullscreenVideoADListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdFailed() {
        if (null != listener) {
            listener.onError(AdErrorCodes.LOAD_FAILED.toAdError());
        }
    }

    @Override
    public void showAD(Activity activity) {
        // Assumes onAdLoaded has already built innerAd; nothing here checks for that.
        innerAd.showAD(activity);
    }

    @Override
    public void loadAD() {
        loadAd(posId);
    }

    /**
     * Releases the wrapper, the activity reference and the caller's listener, so events that
     * arrive later are no longer forwarded.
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
