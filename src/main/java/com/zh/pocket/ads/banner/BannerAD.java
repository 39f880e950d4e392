/*
 * Shows a banner ad in a caller's container. loadAD clears and stores the container, then calls
 * the inherited loadAd with placementId. onAdLoaded, given an ADInfoBean, checks the token and the
 * Activity. It then builds a PangleBannerAd for source 2, or a GdtBannerAd for any other source,
 * and loads it into the container. The listener it passes on forwards events to the caller's
 * BannerADListener and reports clicks, exposures and errors. While loaded is false, a failure
 * reloads once instead of reaching the caller.
 */
package com.zh.pocket.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zh.pocket.http.bean.ADError;
import com.zh.pocket.http.bean.ADInfoBean;

import ads.AdErrorCodes;
import ads.AdLoader;
import ads.AdLog;
import ads.GdtBannerAd;
import ads.PangleBannerAd;
import ads.Reporter;
import ads.ServiceLocator;
import ads.SplashAdController;

import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class BannerAD extends AdLoader implements SplashAdController {

    @Override
    public void onAdLoaded(ADInfoBean adInfoBean) {
        //校验token有效性
        if (TextUtils.isEmpty(adInfoBean.getRequest_token())) {
            // An empty token ends the load here, with a log line but no listener callback.
            AdLog.print(StringDecoder.decode(""));
            return;
        }

        //校验上下文状态
        if (activityRef == null || activityRef.get() == null) {
            // When the Activity has been collected, or destroy has cleared the reference, the load
            // ends silently.
            return;
        }

        //绑定请求ID
        requestToken = adInfoBean.getRequest_token();

        //创建广告加载器
        if (ServiceLocator.instance == null) {
            // Double-checked creation, so only one ServiceLocator is made even when threads race.
            synchronized (ServiceLocator.class) {
                if (ServiceLocator.instance == null) {
                    ServiceLocator.instance = new ServiceLocator();
                }
            }
        }
        Reporter reporter = ServiceLocator.instance.reporter;
        int source = adInfoBean.getSource();
        Activity activity = activityRef.get();
        BannerADListener bannerListener = new BannerADListener() {

                    //广告点击回调
                    @Override
                    public void onADClicked() {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                        reportClick();
                    }

                    //广告关闭回调
                    @Override
                    public void onADClosed() {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }

                    //广告曝光回调
                    @Override
                    public void onADExposure() {
                        if (listener != null) {
                            listener.onADExposure();
                        }
                        reportExposure();
                    }

                    //广告加载失败回调
                    @Override
                    public void onFailed(ADError error) {
                        //上报错误信息
                        reportAdError(loaded, error.getCode(), error.getMessage());

                        //门禁控制：仅请求降级资源一次
                        if (!loaded) {
                            // Set before retrying, so a second failure goes to the caller's
                            // listener instead of looping. reportAdError above receives the value
                            // before this change.
                            loaded = true;
                            loadAd(placementId);
                            AdLog.print(StringDecoder.decode("")
                                    + error.toString());
                            return;
                        }

                        //透传异常给外部监听
                        if (listener != null) {
                            listener.onFailed(error);
                        }
                    }

                    //广告加载成功回调
                    @Override
                    public void onSuccess() {
                        // Resets the inherited source field after a successful load.
                        BannerAD.this.source = -1;
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                };
        // Throws before any loader is built if the locator has no reporter.
        Objects.requireNonNull(reporter);
        SplashAdController loader;
        // Any source other than 2, including unknown values, falls back to the GdtBannerAd loader.
        if (source != 2) {
            loader = new GdtBannerAd(activity, placementId, bannerListener);
        } else {
            loader = new PangleBannerAd(activity, placementId, bannerListener);
        }
        // Kept so destroy can release the active loader.
        adLoader = loader;
        loader.loadAD(container);
    }

    private final String placementId;
    private BannerADListener listener;
    private SplashAdController adLoader;
    private WeakReference<Activity> activityRef;
    private ViewGroup container;

    public BannerAD(Activity activity, String placementId) {
        this.activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
    }

    @Override
    public void onAdFailed() {
        if (listener != null) {
            // Reports the generic LOAD_FAILED error to the caller.
            listener.onFailed(AdErrorCodes.LOAD_FAILED.toAdError());
        }
    }

    @Override
    public void destroy() {
        // Once cleared, later callbacks from the loader no longer reach the caller. adLoader
        // itself is destroyed but not set to null.
        listener = null;
        requestToken = null;
        if (adLoader != null) {
            adLoader.destroy();
        }
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public void loadAD(ViewGroup container) {
        if (container == null) {
            // A null container logs and returns without notifying the listener.
            AdLog.print(StringDecoder.decode(""));
            return;
        }
        // Removes old banner views before the new load, so repeated calls do not stack banners.
        container.removeAllViews();
        this.container = container;
        loadAd(placementId);
    }

    public void setBannerADListener(BannerADListener listener) {
        // Can be set after loadAD, because each callback reads this field when its event fires.
        this.listener = listener;
    }
}
