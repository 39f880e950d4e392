// Stand-in for the KS ad SDK's implementation singleton (com.kwad.sdk.KsAdSDKImpl): holds the application
// context that KsAdSDK.init hands in, and the API version.
package com.kwad.sdk;

import android.content.Context;

import com.kwad.sdk.api.SdkConfig;

public class KsAdSDKImpl {
    private static final KsAdSDKImpl INSTANCE = new KsAdSDKImpl();
    private Context context;

    public static KsAdSDKImpl get() {
        return INSTANCE;
    }

    public void init(Context context, SdkConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public String getApiVersion() {
        return "3.3.9";
    }

    public int getApiVersionCode() {
        return 3030900;
    }
}
