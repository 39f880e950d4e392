/*
 * Loads an express banner through TTAdSdk and renders it into a caller's container, passing events
 * on to a BannerADListener. loadAD checks the weakly held activity and the channel-2 source id,
 * then requests one ad sized to the screen width. When the ad arrives, the first one is kept,
 * interaction and dislike callbacks are attached, and render is called. The view is added to the
 * container only when rendering succeeds, which is also when onSuccess fires. destroy releases the
 * ad and the listener and clears the activity reference.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zh.pocket.ads.banner.BannerADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 穿山甲横幅
 */
public class PangleBannerAd implements SplashAdController {
    public WeakReference<Activity> activityRef;
    public BannerADListener listener;
    public final String posId;
    public TTNativeExpressAd nativeAd;

    public PangleBannerAd(Activity activity, String posId, BannerADListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.posId = posId;
        this.listener = listener;
    }

    @Override
    public void destroy() {
        // The field still points to the destroyed ad afterwards, and any view already added to the
        // container stays there.
        if (nativeAd != null) nativeAd.destroy();
        this.listener = null;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public void loadAD(final ViewGroup container) {
        Activity activity = AppUtils.getReferent(activityRef);
        String adId = AdConfigHolder.getSourceIdByAdId(2, posId);
        if (activity == null) {
            if (listener != null) listener.onFailed(AdErrorCodes.NoActivityError.toAdError());
            return;
        }
        if (TextUtils.isEmpty(adId)) {
            if (listener != null) listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
            return;
        }
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(new AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(AppUtils.getScreenWidthDp(activity), AppUtils.getScreenWidthDp(activity) / 4).build(), new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                if (listener != null) listener.onFailed(new ADError(code, msg));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns silently, without reporting to the listener.
                if (ads == null || ads.isEmpty()) return;
                nativeAd = ads.get(0);
                nativeAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (listener != null) listener.onADClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (listener != null) listener.onADExposure();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (listener != null) listener.onFailed(new ADError(code, msg));
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view is appended without clearing the container first.
                        container.addView(view);
                        if (listener != null) listener.onSuccess();
                    }
                });
                // This anonymous callback captures the activity strongly for as long as the SDK
                // holds on to it, unlike the weak field.
                nativeAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {
                        // onADClosed is sent when the dislike dialog appears, not when an option
                        // is picked.
                        if (listener != null) listener.onADClosed();
                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Picking an option empties the whole container, not just the banner view.
                        container.removeAllViews();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                nativeAd.render();
            }
        });
    }
}
