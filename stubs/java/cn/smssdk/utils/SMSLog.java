// Stand-in for MobTech's SMS SDK logger (cn.smssdk.utils.SMSLog), handed on to android.util.Log.
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {
    private static final SMSLog INSTANCE = new SMSLog();

    public static SMSLog getInstance() {
        return INSTANCE;
    }

    public void d(String message) {
        Log.d("SMSSDK", String.valueOf(message));
    }

    public void d(String tag, String message) {
        Log.d("SMSSDK", tag + " " + message);
    }

    public void d(Throwable t) {
        Log.d("SMSSDK", "", t);
    }

    public void w(Throwable t) {
        Log.w("SMSSDK", t);
    }
}
