// Stand-in for Umeng common SDK's device info (com.umeng.commonsdk.statistics.common.DeviceConfig):
// language/country and screen size, read from the system.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class DeviceConfig {
    private DeviceConfig() {
    }

    public static String[] getLocaleInfo(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return new String[]{locale.getLanguage(), locale.getCountry()};
    }

    public static int[] getResolutionArray(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
