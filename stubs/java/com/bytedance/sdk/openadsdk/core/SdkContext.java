package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

// Stand-in for the TT ad SDK's SdkContext (not in the first commit): the app context, as AppContextHolder holds it.
public class SdkContext {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
