/*
 * Keeps the available storage for the download path in a static field that a worker-thread call
 * refreshes on demand.
 */
package com.bytedance.sdk.openadsdk.device;

import androidx.annotation.WorkerThread;

import app.util2.AppUtils;
import com.bytedance.sdk.openadsdk.downloadnew.appdownload.DownloadHelper;

public class DownloadTimeCache {

    public static volatile long cachedValue;

    @WorkerThread
    public static void refreshCachedValue() {
        try {
            // Any failure keeps the last stored value, and the field stays 0 until a refresh
            // succeeds.
            cachedValue = AppUtils.getAvailableStorage(DownloadHelper.downloadPath);
        } catch (Throwable th) {
        }
    }
}
