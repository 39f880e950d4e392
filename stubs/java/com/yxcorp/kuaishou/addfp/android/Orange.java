// Stand-in for the native device-fingerprint signer used by the KS ad SDK: its native library isn't here,
// so the signer reports itself disabled and signs nothing.
package com.yxcorp.kuaishou.addfp.android;

import android.content.Context;

public class Orange {
    private static final Orange INSTANCE = new Orange();

    public static Orange getInstance() {
        return INSTANCE;
    }

    public boolean isDisabled() {
        return true;
    }

    public static String getClock(Context context, byte[] iv, int length) {
        return "";
    }

    /** The native fingerprint id: none without the native library. */
    public String getDeviceId() {
        return "";
    }
}
