// Stand-in for the KS ad SDK's build constants (com.kwad.sdk.SdkBuildInfo): a release build; the SDK's
// endpoints are this machine's replacement server (the server_url setting) with one short path each.
package com.kwad.sdk;

import android.content.Context;

public class SdkBuildInfo {
    public static int buildMode = 1;
    public static int flavor = 1;

    private static String url(String path) {
        Context context = KsAdSDKImpl.get().getContext();
        return context == null ? null : context.getString(R.string.server_url) + path;
    }

    public static String getConfigUrl() {
        return url("ks/config");
    }

    public static String getAdInfoUrl() {
        return url("ks/ad");
    }
}
