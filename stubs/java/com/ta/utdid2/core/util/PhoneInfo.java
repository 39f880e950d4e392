// Stand-in for the UTDID SDK's phone-id readers (com.ta.utdid2.core.util): the telephony ids when the
// app may read them, else none.
package com.ta.utdid2.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = context.getSystemService(TelephonyManager.class);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = context.getSystemService(TelephonyManager.class);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }
}
