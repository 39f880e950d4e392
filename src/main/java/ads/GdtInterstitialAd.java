/*
 * Wraps a UnifiedInterstitialAD behind the FullscreenAdController calls. All setup happens in the
 * constructor. A null activity or a missing channel-1 source id is reported to the listener and
 * leaves interstitialAd null, which makes loadAD, show and close do nothing. SDK events go through
 * an InterstitialListenerAdapter bound to this wrapper. destroy only drops references and does not
 * close the SDK object.
 */
package ads;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.zh.pocket.ads.interstitial.InterstitialADListener;

public class GdtInterstitialAd implements FullscreenAdController {

    public InterstitialADListener listener;
    public UnifiedInterstitialAD interstitialAd;
    public final String posId;

    public GdtInterstitialAd(Activity activity, String posId, InterstitialADListener listener) {
        this.listener = listener;
        this.posId = posId;
        if (activity == null) {
            if (listener != null) listener.onFailed(AdErrorCodes.NoActivityError.toAdError());
            return;
        }
        // In a new object interstitialAd is still null here, so this branch runs whenever an
        // activity is passed in.
        if (interstitialAd == null) {
            String adId = AdConfigHolder.getSourceIdByAdId(1, posId);
            if (TextUtils.isEmpty(adId)) {
                if (this.listener != null) this.listener.onFailed(AdErrorCodes.NoConfigError.toAdError());
                return;
            }
            interstitialAd = new UnifiedInterstitialAD(activity, adId,
                    new InterstitialListenerAdapter(this));
            // 设置视频最大时长
            interstitialAd.setMaxVideoDuration(30);
        }
    }

    @Override
    public void close() {
        if (interstitialAd != null) interstitialAd.close();
    }

    @Override
    public void destroy() {
        this.interstitialAd = null;
        this.listener = null;
    }

    @Override
    public void loadAD() {
        if (interstitialAd != null) {
            interstitialAd.loadAD();
        }
    }

    @Override
    public void show() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }
}
