package com.bytedance.sdk.openadsdk.device;

import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.util3.Logger;
import app.crypto2.StringDecoder;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;

public class SimInfo {
    private static String mcc;
    private static String mnc;
    private static String simOperatorName;
    private static boolean initialized = false;
    private static boolean simReady = true;

    public static String getMcc() {
        try {
            if (!initialized) {
                loadSimInfo();
            }
            Configuration configuration = AppContextHolder.get().getResources().getConfiguration();
            int i = configuration.mcc;
            String valueOf = i != 0 ? String.valueOf(i) : mcc;
            Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + configuration.mcc + StringDecoder.decode("") + mcc);
            if (!simReady) {
                Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + StringDecoder.decode(simReady ? "" : ""));
                return null;
            }
            return valueOf;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static String getMnc() {
        if (!initialized) {
            loadSimInfo();
        }
        return mnc;
    }

    private static void loadSimInfo() {
        if (AppContextHolder.get() == null) {
            return;
        }
        if (!initialized) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.get().getSystemService(StringDecoder.decode(""));
                try {
                    int simState = telephonyManager.getSimState();
                    if (simState != 0) {
                        if (simState == 1) {
                            simReady = false;
                        }
                    } else {
                        simReady = false;
                    }
                    Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(simReady ? "" : ""));
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                String str = null;
                String str2 = null;
                try {
                    str2 = telephonyManager.getSimOperatorName();
                } catch (Throwable unused2) {
                }
                String str3 = null;
                try {
                    str3 = telephonyManager.getNetworkOperator();
                } catch (Throwable unused3) {
                }
                if (str3 == null || str3.length() < 5) {
                    try {
                        str3 = telephonyManager.getSimOperator();
                    } catch (Throwable unused4) {
                    }
                }
                // The operator code starts with the three-digit country code.
                String str4 = null;
                if (!TextUtils.isEmpty(str3) && str3.length() > 4) {
                    str = str3.substring(0, 3);
                    str4 = str3.substring(3);
                }
                if (!TextUtils.isEmpty(str2)) {
                    simOperatorName = str2;
                }
                if (!TextUtils.isEmpty(str)) {
                    mcc = str;
                }
                if (!TextUtils.isEmpty(str4)) {
                    mnc = str4;
                }
            } catch (Throwable unused) {
            }
            initialized = true;
        }
    }
}
