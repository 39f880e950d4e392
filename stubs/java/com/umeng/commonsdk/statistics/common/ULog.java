// Stand-in for Umeng common SDK's logger (com.umeng.commonsdk.statistics.common.ULog).
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public final class ULog {
    private ULog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
