package com.bytedance.sdk.openadsdk.downloadnew.appdownload;

import android.content.Context;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadCallback;

import app.download2.DownloadHost;

// Stand-in for the TT ad SDK's DownloadHelper (not in the first commit); called members only.
// getDownloadManager hands on to the app's ad download layer (DownloadHost); the SDK's own
// download-listener registry isn't here, so task callbacks are not kept.
// Used by AdConfig, AppDownloadController, DownloadController, DownloadEventListener, DownloadTimeCache.
public class DownloadHelper {
    public static String downloadPath;
    public static DownloadHost getDownloadManager() { return DownloadHost.getInstance(AppContextHolder.getContext()); }
    public static boolean hasDownloadedPackage(Context context, String s) { return false; }
    public static boolean notifyDownloadListeners(String s, String s2, AdModel adModel, int i) { return false; }
    public static boolean notifyDownloadListeners(String s, String s2, AdModel adModel, java.util.Map<String, Object> trackUrls) { return false; }
    public static void refreshSettings() {}
    public static void addDownloadListener(int i, AppDownloadCallback.TaskCallback callback) {}
    public static void removeDownloadListener(int i) {}
}
