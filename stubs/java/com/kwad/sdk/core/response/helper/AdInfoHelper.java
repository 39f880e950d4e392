// Stand-in for the KS ad SDK's AdInfo helper: reads what the callers ask of an AdInfo. The SDK's per-ad
// download and activation counters come from its ad server, which isn't rebuilt, so they read as zero.
package com.kwad.sdk.core.response.helper;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.core.response.model.AdInfo;

public class AdInfoHelper {
    public static AdInfo.DownloadSafeInfo getDownloadSafeInfo(AdInfo info) {
        return info.downloadSafeInfo != null ? info.downloadSafeInfo : new AdInfo.DownloadSafeInfo();
    }

    public static boolean isDownloadAd(AdInfo info) {
        return info != null && info.adConversionInfo != null && !TextUtils.isEmpty(info.adConversionInfo.appDownloadUrl);
    }

    public static boolean isAppInstalled(AdInfo info, Context context) {
        if (info == null || info.adBaseInfo == null || TextUtils.isEmpty(info.adBaseInfo.appPackageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(info.adBaseInfo.appPackageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getDownloadCount(AdInfo info) {
        return 0;
    }

    public static int getDownloadLimit(AdInfo info) {
        return 0;
    }

    public static int getActivateCount(AdInfo info) {
        return 0;
    }

    public static int getActivateLimit(AdInfo info) {
        return 0;
    }
}
