/*
 * Adapts interstitial SDK callbacks to the FullscreenVideoADListener stored on a
 * GdtInterstitialAd2 owner. Each forwarding method reads owner.listener at callback time, so when
 * the owner clears or replaces it, later events go to the new value. SDK errors become an ADError
 * with the same code and message, and the opened and left-application events are dropped.
 */
package ads;

import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;
import com.zh.pocket.http.bean.ADError;

public class GdtFullscreenListener implements UnifiedInterstitialADListener {
    public final GdtInterstitialAd2 owner;

    public GdtFullscreenListener(GdtInterstitialAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onADReceive() {
        // Receiving the ad is reported to the listener as onADLoaded.
        FullscreenVideoADListener listener = owner.listener;
        if (listener != null) listener.onADLoaded();
    }

    @Override
    public void onVideoCached() {
        FullscreenVideoADListener listener = owner.listener;
        if (listener != null) listener.onVideoCached();
    }

    @Override
    public void onNoAD(AdError adError) {
        FullscreenVideoADListener listener = owner.listener;
        if (listener != null) listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADOpened() {
    }

    @Override
    public void onADExposure() {
        FullscreenVideoADListener listener = owner.listener;
        if (listener != null) listener.onADExposure();
    }

    @Override
    public void onADClicked() {
        FullscreenVideoADListener listener = owner.listener;
        if (listener != null) listener.onADClicked();
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADClosed() {
        FullscreenVideoADListener listener = owner.listener;
        if (listener != null) listener.onADClosed();
    }
}
