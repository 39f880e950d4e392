// Stand-in for the KS ad SDK entry point: init hands the context to the SDK's KsAdSDKImpl, the load manager's every load ends in
// its error callback (no ad service here).
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig config) {
        com.kwad.sdk.KsAdSDKImpl.get().init(context, config);
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
