package ads;

import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.zh.pocket.ads.fullscreen_video.FullscreenVideoADListener;
import com.zh.pocket.http.bean.ADError;

/**
 * 广点通全屏视频的播放回调，转给 {@link GdtInterstitialAd2} 的监听
 */
public class GdtMediaListener implements UnifiedInterstitialMediaListener {
    public final GdtInterstitialAd2 owner;

    public GdtMediaListener(GdtInterstitialAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoStart() {
        FullscreenVideoADListener listener = owner.listener;
        if (listener != null) listener.onADShow();
    }

    @Override
    public void onVideoComplete() {
        FullscreenVideoADListener listener = owner.listener;
        if (listener != null) listener.onVideoComplete();
    }

    @Override
    public void onVideoError(AdError adError) {
        FullscreenVideoADListener listener = owner.listener;
        if (listener != null) listener.onError(new ADError(adError.getErrorCode(), adError.getErrorMsg()));
    }
}
