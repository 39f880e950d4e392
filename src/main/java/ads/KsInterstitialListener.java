/*
 * Forwards Ks interstitial interaction events to the wrapper's InterstitialADListener. Click,
 * close and show map to clicked, closed and exposure. A playback error becomes onFailed with the
 * generic PlayError. Skip, video start, video end and page dismiss are ignored. The listener is
 * read through the wrapper at each event, so events that arrive after destroy are dropped.
 */
package ads;

import com.kwad.sdk.api.KsInterstitialAd;
import com.zh.pocket.ads.interstitial.InterstitialADListener;

public class KsInterstitialListener implements KsInterstitialAd.AdInteractionListener {
    public final KsInterstitialWrapper adWrapper;

    public KsInterstitialListener(KsInterstitialWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    @Override
    public void onAdClicked() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onADClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onADClosed();
        }
    }

    @Override
    public void onAdShow() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onADExposure();
        }
    }

    @Override
    public void onSkippedAd() {

    }

    @Override
    public void onVideoPlayEnd() {

    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (adWrapper.listener != null) {
            adWrapper.listener.onFailed(AdErrorCodes.PlayError.toAdError());
        }
    }

    @Override
    public void onVideoPlayStart() {

    }

    @Override
    public void onPageDismiss() {

    }
}
