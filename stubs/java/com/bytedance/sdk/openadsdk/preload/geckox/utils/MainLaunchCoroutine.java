package com.bytedance.sdk.openadsdk.preload.geckox.utils;

import android.content.Context;

// Stand-in for the TT ad SDK's MainLaunchCoroutine (not in the first commit): keeps the application
// context the updater was created with.
public class MainLaunchCoroutine {

    private static volatile Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }
}
