package ads;

import com.qq.e.ads.nativ.express2.MediaEventListener;

/**
 * 广点通原生广告的视频回调，播放出错时转给 {@link NativeAdWrapper} 的监听
 */
public class MediaListenerForwarder implements MediaEventListener {
    public final NativeAdWrapper adWrapper;

    public MediaListenerForwarder(NativeAdWrapper adWrapper) {
        this.adWrapper = adWrapper;
    }

    @Override
    public void onVideoError() {
        if (adWrapper.listener != null) {
            adWrapper.listener.onFailed(AdErrorCodes.PlayError.toAdError());
        }
    }
}
