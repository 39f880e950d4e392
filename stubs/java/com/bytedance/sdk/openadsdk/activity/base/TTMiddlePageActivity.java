package com.bytedance.sdk.openadsdk.activity.base;

import android.content.Context;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's TTMiddlePageActivity (not in the first commit); called members only.
// Used by AppDownloadController.
public class TTMiddlePageActivity {
    public static boolean isMiddlePageAd(AdModel adModel) { return false; }
    public static void launchMiddlePage(Context context, AdModel adModel) {}
}
