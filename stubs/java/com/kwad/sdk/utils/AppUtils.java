// Stand-in for the KS ad SDK's app-info helper.
package com.kwad.sdk.utils;

import android.content.Context;
import android.os.Build;

public class AppUtils {
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocalDeviceId(Context context) {
        return context == null ? "" : PrefsUtils.getDeviceId(context);
    }
}
