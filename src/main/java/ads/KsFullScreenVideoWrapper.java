/*
 * Loads one Ks full-screen video ad for a configured slot, plays it on request and reports results
 * to a FullscreenVideoADListener. loadAD maps slotId to a numeric source id through
 * AdConfigHolder. The asynchronous success callback stores the first returned ad in ksAd. showAD
 * only does something after that point, because ksAd is null until then. destroy clears the ad,
 * the listener and the activity reference.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;
import com.zh.pocket.http.bean.ADError;

import java.lang.ref.WeakReference;
import java.util.List;

public class KsFullScreenVideoWrapper implements ActivityAd {
    /**
     * Weak, so the wrapper does not keep the activity alive. loadAD uses it only to check that the
     * activity is still reachable, and showAD takes its own activity argument.
     */
    public WeakReference<Activity> activityRef;
    public KsFullScreenVideoAd ksAd;
    public final String slotId;
    public FullscreenVideoADListener listener;

    public KsFullScreenVideoWrapper(Activity activity, String slotId, FullscreenVideoADListener listener) {
        activityRef = new WeakReference<>(activity);
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public void destroy() {
        ksAd = null;
        listener = null;
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public void loadAD() {
        String sourceId = AdConfigHolder.getSourceIdByAdId(3, slotId);
        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onError(AdErrorCodes.NoConfigError.toAdError());
            }
            return;
        }
        // If the activity is gone or destroy has run, the load is skipped without any listener
        // callback.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // The configured source id must be a decimal long, or parseLong throws
        // NumberFormatException.
        KsScene scene = new KsScene.Builder(Long.parseLong(sourceId)).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    ADError error = new ADError(code, msg);
                    listener.onError(error);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                // A null or empty list produces no callback at all, neither loaded nor error.
                if (list != null && !list.isEmpty()) {
                    ksAd = list.get(0);
                    if (listener != null) {
                        listener.onADLoaded();
                    }
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
            }
        });
    }

    @Override
    public void showAD(Activity activity) {
        if (ksAd != null) {
            if (ksAd != null && ksAd.isAdEnable()) {
                ksAd.setFullScreenVideoAdInteractionListener(new KsFullScreenListener(this));
                ksAd.showFullScreenVideoAd(activity, null);
            }
        }
    }
}
