package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;
import java.util.Map;

// Stand-in for the TT ad SDK's AdClickDispatcher (not in the first commit); called members only.
// Used by AdClickHandler, AppDownloadController, DrawAdClickListener.
public class AdClickDispatcher {
    public static boolean openAd(Context context, AdModel adModel, int i, TTNativeAd tTNativeAd, TTNativeExpressAd tTNativeExpressAd, TTSplashAd tTSplashAd, String s, AppDownloadCallback appDownloadCallback, boolean flag, Map<String,Object> map, boolean flag2, boolean flag3) { return false; }
    public static void setDirectOpen(boolean flag) {}
    public static void dispatch(Context context, String s, AdModel adModel, Object obj, String s2, boolean flag, Object obj2) {}
}
