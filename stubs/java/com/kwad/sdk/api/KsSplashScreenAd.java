// Stand-in for the KS ad SDK's splash ad (never handed out: loads end in their error callback).
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

public interface KsSplashScreenAd {
    View getView(Context context, SplashScreenAdInteractionListener listener);

    interface SplashScreenAdInteractionListener {
        void onAdClicked();
        void onAdShowError(int code, String extra);
        void onAdShowEnd();
        void onAdShowStart();
        void onSkippedAd();
    }
}
