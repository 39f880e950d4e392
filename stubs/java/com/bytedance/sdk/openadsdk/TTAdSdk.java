// Stand-in for the TT (Pangle) ad SDK entry point: init does nothing, the ad manager hands out
// loaders whose every load ends in its error callback (no ad service here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig adConfig) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
