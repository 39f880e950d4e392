// Stand-in for the TT ad SDK's ad loader: there is no ad service here, so every load answers
// "no ad" through its error callback on the main thread.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    /** Error code and message that every load ends with. */
    public static final int NO_AD = 20001;
    public static final String NO_AD_MSG = "no ad";

    private static void fail(ErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) { fail(listener); }
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) { fail(listener); }
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) { fail(listener); }
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) { fail(listener); }
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) { fail(listener); }
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) { fail(listener); }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }
}
