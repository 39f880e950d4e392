/*
 * Loads a TT full-screen video ad for a configured slot, plays it on request and relays its events
 * to a FullscreenVideoADListener. loadAD resolves the source id through AdConfigHolder, builds an
 * AdSlot and requests the ad through a TTAdNative created from the still-live activity. When the
 * ad loads it is stored in ttAd and given an interaction listener before onADLoaded fires, so its
 * events are already wired when a caller shows it. showAD needs that load to have finished,
 * because it calls ttAd directly. destroy clears the activity reference, the ad and the listener.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;

public class TtFullScreenVideoWrapper implements ActivityAd {
    /**
     * Weak, so the wrapper does not keep the activity alive; it supplies the context for
     * createAdNative.
     */
    public WeakReference<Activity> activityRef;
    public TTFullScreenVideoAd ttAd;
    public FullscreenVideoADListener listener;
    public final String slotId;

    public TtFullScreenVideoWrapper(Activity activity, String slotId, FullscreenVideoADListener listener) {
        activityRef = new WeakReference<>(activity);
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public void destroy() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (ttAd != null) {
            ttAd = null;
        }
        listener = null;
    }

    @Override
    public void loadAD() {
        String sourceId = AdConfigHolder.getSourceIdByAdId(2, slotId);
        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onError(AdErrorCodes.NoConfigError.toAdError());
            }
            return;
        }
        // A cleared or collected activity ends the load quietly, with no error callback.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        // Requests a 500 by 500 express size, with deep links enabled and orientation 1.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(sourceId)
                .setExpressViewAcceptedSize(500, 500).setSupportDeepLink(true)
                .setOrientation(1).build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    ADError error = new ADError(code, msg);
                    listener.onError(error);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullVideoAd) {
                ttAd = ttFullVideoAd;
                // This listener reads the wrapper's listener field at each event, so callbacks
                // stop once destroy has set it to null.
                ttAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdClose() {
                        if (listener != null) {
                            listener.onADClosed();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (listener != null) {
                            listener.onADExposure();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) {
                            listener.onSkippedVideo();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                    }
                });
                if (listener != null) {
                    listener.onADLoaded();
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    @Override
    public void showAD(Activity activity) {
        // Shows the ad in the caller's activity under the SDK's custom-scenes value, passing null
        // as the third argument.
        ttAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, null);
    }
}
