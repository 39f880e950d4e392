// Stand-in for the KS ad SDK's ad loader: there is no ad service here, so every load answers
// "no ad" through its error callback on the main thread.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class KsLoadManager {
    /** Error code and message that every load ends with. */
    public static final int NO_AD = 40003;
    public static final String NO_AD_MSG = "no ad";

    private static void fail(ErrorListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD, NO_AD_MSG));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) { fail(listener); }
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) { fail(listener); }
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) { fail(listener); }
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) { fail(listener); }
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) { fail(listener); }

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onRequestResult(int adNumber);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onRequestResult(int adNumber);
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface InterstitialAdListener extends ErrorListener {
        void onRequestResult(int adNumber);
        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRequestResult(int adNumber);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}
