// Stand-in for MobTech's SDK facade (com.mob.MobSDK): holds the context and app key the host starts it
// with and the user's answer to the privacy policy; nothing is sent anywhere.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile Context context;
    private static volatile String appKey;
    private static volatile String appSecret;
    private static volatile boolean policyGranted;

    public static void init(Context ctx, String key, String secret) {
        context = ctx.getApplicationContext();
        appKey = key;
        appSecret = secret;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppkey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    /** Records whether the user accepted the privacy policy; the callback, if any, isn't used. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
