/*
 * Shows a splash ad in a container supplied by the caller. show stores the container and starts
 * the inherited ad request, loading configuration first when no position id is set. onAdLoaded
 * then picks a platform adapter from the reported source and wraps the caller's listener in a
 * forwarding one. It then has the adapter draw into the stored container. The forwarding listener
 * adds click, exposure and error reports and, through the shared loaded flag, retries a failed
 * adapter once before passing the failure on.
 */
package com.zh.pocket.ads.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zh.pocket.http.bean.ADError;
import com.zh.pocket.http.bean.ADInfoBean;

import ads.AdDisplay;
import ads.AdErrorCodes;
import ads.AdHelper;
import ads.AdLoadCallback;
import ads.AdLoader;
import ads.AdLog;
import ads.SdkHolder;
import ads.GdtSplashAd;
import ads.KsSplashAd;
import ads.PangleSplashAd;

import app.crypto2.StringDecoder;

import java.util.Objects;

/**
 * 开屏广告
 */
public class SplashAD extends AdLoader implements AdDisplay {

    /**
     * 广告位 id
     */
    private final String posId;
    /**
     * 宿主 activity
     */
    private Activity activity;
    /**
     * 广告页容器
     */
    private ViewGroup container;
    /**
     * 广告回调
     */
    private SplashADListener listener;
    /**
     * 广告适配器
     */
    private AdDisplay adapter;

    /**
     * The listener given here can be replaced with setSplashADListener, because the forwarding
     * listener reads the current field at each event.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.posId = posId;
    }

    @Override
    public void onAdLoaded(ADInfoBean adInfoBean) {

        // A response without a request token is logged and ignored, so nothing is drawn and the
        // caller gets no callback.
        if (TextUtils.isEmpty(adInfoBean.getRequest_token())) {
            AdLog.print(StringDecoder.decode(""));
            return;
        }

        requestToken = adInfoBean.getRequest_token();
        // Lazily creates the shared SdkHolder with double-checked locking; its helper is only
        // null-checked before the adapter is built.
        if (SdkHolder.instance == null) {
            synchronized (SdkHolder.class) {
                if (SdkHolder.instance == null) {
                    SdkHolder.instance = new SdkHolder();
                }
            }
        }
        AdHelper helper = SdkHolder.instance.helper;
        int source = adInfoBean.getSource();
        Activity activity = this.activity;
        String posId = this.posId;
        SplashADListener listener = new SplashADListener() {
            @Override
            public void onADClicked() {
                if (SplashAD.this.listener != null) {
                    SplashAD.this.listener.onADClicked();
                }
                reportClick();
            }

            @Override
            public void onADDismissed() {
                if (SplashAD.this.listener != null) {
                    SplashAD.this.listener.onADDismissed();
                }
            }

            @Override
            public void onADExposure() {
                // Exposure sets the inherited source field to -1 before forwarding and reporting.
                SplashAD.this.source = -1;
                if (SplashAD.this.listener != null) {
                    SplashAD.this.listener.onADExposure();
                }
                reportExposure();
            }

            @Override
            public void onADTick(long ms) {
                if (SplashAD.this.listener != null) {
                    SplashAD.this.listener.onADTick(ms);
                }
            }

            @Override
            public void onFailed(ADError adError) {
                // 失败重试
                reportAdError(loaded, adError.getCode(), adError.getMessage());
                // On the first adapter failure loaded is false, so it is reported with false,
                // loaded becomes true and loadAd runs again; a second failure is reported with
                // true and reaches the caller.
                if (loaded) {
                    if (SplashAD.this.listener != null) {
                        SplashAD.this.listener.onFailed(adError);
                    }
                } else {
                    loaded = true;
                    loadAd(posId);
                    AdLog.print(StringDecoder.decode("") + adError.toString());
                }
            }
        };

        Objects.requireNonNull(helper);
        AdDisplay display;
        // Source 1 gives GdtSplashAd, 3 gives KsSplashAd, and any other value gives
        // PangleSplashAd.
        if (source != 1) {
            if (source != 3) {
                display = new PangleSplashAd(activity, posId, listener);
            } else {
                display = new KsSplashAd(activity, posId, listener);
            }
        } else {
            display = new GdtSplashAd(activity, posId, listener);
        }
        adapter = display;
        // The adapter draws into the container stored by show, so show must run before this
        // callback.
        display.show(container);
    }

    public void setSplashADListener(SplashADListener listener) {
        this.listener = listener;
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onAdFailed() {
        if (listener != null) { listener.onFailed(AdErrorCodes.LOAD_FAILED.toAdError()); }
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        activity = null;
        listener = null;
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
    }

    @Override
    public void show(ViewGroup container) {

        // A null container is logged and nothing is loaded, because the adapter would have nowhere
        // to draw.
        if (container == null) {
            AdLog.print(StringDecoder.decode(""));
            return;
        }
        // 获取到传入的 ViewGroup
        this.container = container;

        // 自定義posId
        if (!TextUtils.isEmpty(posId)) {
            loadAd(posId);
        } else {
            // 未设置广告位时先拉取配置
            loadConfig(new AdLoadCallback() {
                @Override
                public void onSuccess() {
                    // posId is checked again once configuration has loaded. If it is still empty,
                    // the caller gets NO_POS_ID, and a configuration failure gives
                    // CONFIG_LOAD_FAILED.
                    if (!TextUtils.isEmpty(posId)) {
                        loadAd(posId);
                    } else {
                        if (listener != null) {
                            listener.onFailed(AdErrorCodes.NO_POS_ID.toAdError());
                        }
                    }
                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onFailed(AdErrorCodes.CONFIG_LOAD_FAILED.toAdError());
                    }
                }
            });
        }
    }
}
