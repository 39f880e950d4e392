package com.bytedance.sdk.openadsdk.downloadnew.appdownload;

import android.content.Context;
import com.bytedance.sdk.openadsdk.core.model.AdModel;

// Stand-in for the TT ad SDK's DownloadHelper (not in the first commit); called members only.
// Used by AdConfig, DownloadEventListener, DownloadTimeCache.
public class DownloadHelper {
    public static String downloadPath;
    public static boolean hasDownloadedPackage(Context context, String s) { return false; }
    public static boolean notifyDownloadListeners(String s, String s2, AdModel adModel, int i) { return false; }
    public static void refreshSettings() {}
    public static void removeDownloadListener(int i) {}
}
