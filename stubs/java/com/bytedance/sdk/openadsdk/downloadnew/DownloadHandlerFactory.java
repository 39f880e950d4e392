package com.bytedance.sdk.openadsdk.downloadnew;

import android.app.Activity;
import android.content.Context;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.downloadnew.appdownload.AppDownloadController;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;

// Stand-in for the TT ad SDK's DownloadHandlerFactory (not in the first commit); called members only.
// Hands out the SDK's download handler of an ad: an AppDownloadController over the ad download layer.
// Used by DialogListenerManager, ImageRewardStyle.
public class DownloadHandlerFactory {
    public static AppDownloadCallback create(Activity activity, AdModel adModel, String s) { return create((Context) activity, adModel, s); }
    public static AppDownloadCallback create(Context context, AdModel adModel, String s) { return new AppDownloadController(context, adModel, s); }
}
