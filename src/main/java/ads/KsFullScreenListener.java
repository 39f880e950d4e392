/*
 * Translates Ks full-screen video interaction events into calls on the wrapper's
 * FullscreenVideoADListener. It reads the listener through the wrapper at each event, so an event
 * that arrives after destroy has cleared the listener is skipped. Video start is reported as
 * exposure, and video end as completion.
 */
package ads;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;

public class KsFullScreenListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * Holds the wrapper rather than a copy of its listener, so replacing or clearing the wrapper's
     * listener takes effect on the next event.
     */
    public final KsFullScreenVideoWrapper adWrapper;

    public KsFullScreenListener(KsFullScreenVideoWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    @Override
    public void onAdClicked() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onADClicked();
        }
    }

    @Override
    public void onPageDismiss() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onADClosed();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onSkippedVideo();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onVideoComplete();
        }
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        if (adWrapper.listener != null) {
            adWrapper.listener.onError(AdErrorCodes.PlayError.toAdError());
        }
    }

    @Override
    public void onVideoPlayStart() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onADExposure();
        }
    }
}
