// Stand-in for MobTech's SMS SDK store (cn.smssdk.utils.SPHelper): the hash of the last code message
// template, the SMS id and the pending log line, in the SDK's preferences.
package cn.smssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mob.MobSDK;

public class SPHelper {
    private static final SPHelper INSTANCE = new SPHelper();

    public static SPHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = MobSDK.getContext();
        return context == null ? null : context.getSharedPreferences("smssdk", Context.MODE_PRIVATE);
    }

    public String getVCodeHash() {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString("vcode_hash", null);
    }

    public String getSMSID() {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString("sms_id", null);
    }

    public void setLog(String log) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("log", log).apply();
        }
    }
}
