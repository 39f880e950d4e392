// Stand-in for the GDT ad SDK's interstitial video listener.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {
    void onVideoStart();
    void onVideoComplete();
    void onVideoError(AdError error);
}
