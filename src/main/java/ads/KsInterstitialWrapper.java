/*
 * Loads a Ks interstitial ad for a configured slot and shows it in the activity given at
 * construction, reporting to an InterstitialADListener. loadAD resolves the slot's source id
 * through AdConfigHolder, keeps the first ad that arrives asynchronously in ksAd and signals
 * onAdLoader. show then attaches a KsInterstitialListener and displays the ad; it does nothing
 * while ksAd is still null. destroy drops the activity and the listener but leaves ksAd.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zh.pocket.ads.interstitial.InterstitialADListener;
import com.zh.pocket.http.bean.ADError;

import java.util.List;

public class KsInterstitialWrapper implements FullscreenAdController {
    public InterstitialADListener listener;
    /**
     * Held strongly until destroy sets it to null. show hands this activity to the SDK, not one
     * supplied by the caller.
     */
    public Activity activity;
    public final String slotId;
    public KsInterstitialAd ksAd;

    public KsInterstitialWrapper(Activity activity, String slotId, InterstitialADListener listener) {
        this.activity = activity;
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public void loadAD() {
        String sourceId = AdConfigHolder.getSourceIdByAdId(3, slotId);
        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
            }
            return;
        }
        // A configured value that is not a decimal long makes parseLong throw.
        KsScene scene = new KsScene.Builder(Long.parseLong(sourceId)).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    ADError error = new ADError(code, msg);
                    listener.onFailed(error);
                }
            }

            @Override
            public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
                // A null or empty result leaves ksAd unset and sends no callback.
                if(list != null && list.size()> 0){
                    ksAd = list.get(0);
                    if (listener != null) {
                        listener.onAdLoader();
                    }
                }
            }

            @Override
            public void onRequestResult(int adNumber) {

            }
        });
    }

    @Override
    public void show() {
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().build();
        if (ksAd != null) {
            ksAd.setAdInteractionListener(new KsInterstitialListener(this));
            ksAd.showInterstitialAd(activity, config);
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void destroy() {
        activity = null;
        listener = null;
    }
}
