/*
 * Handles runtime permission requests and checks for the download flow. requestPermissions denies
 * through callback.cancel when one particular permission is requested but the custom controller
 * disallows it. It grants at once when the app targets an API level below 23 or the list is empty.
 * Otherwise it delegates to PermissionListenerManager and forwards the outcome to the callback and
 * to EventReporter. hasPermission applies the same controller rule before asking
 * PermissionsManager. onRequestPermissionsResult is empty; results reach the caller only through
 * the listener passed in requestPermissions.
 */
package com.bytedance.sdk.openadsdk.downloadnew.http;

import app.crypto2.StringDecoder;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.permission.PermissionsManager;
import com.bytedance.sdk.openadsdk.device.PermissionListenerManager;
import com.bytedance.sdk.openadsdk.stats.EventReporter;

import ad.download.action.AppContextProvider;
import app.download.dialog.DialogResultHandler;

import java.lang.ref.WeakReference;

/**
 * 封装下载权限
 */
public class PermissionHelper extends AppContextProvider.PermissionHandler {

    private final WeakReference<Context> contextRef;

    public PermissionHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, DialogResultHandler callback) {
        if (permissions != null && permissions.length > 0) {
            boolean haveExternalPermission = false;
            for (String perm : permissions) {
                // The permission is matched case-insensitively against a fixed string, and the
                // loop stops at the first match.
                if (StringDecoder.decode("").equalsIgnoreCase(perm)) {
                    haveExternalPermission = true;
                    break;
                }
            }
            if (haveExternalPermission) {
                TTCustomController adSdkCommonController = AdSdkManager.getInstance().getCustomController();
                // With a null callback this denial check is skipped and the request carries on.
                if (adSdkCommonController != null && callback != null) {
                    if (!adSdkCommonController.isCanUseWriteExternal()) {
                        callback.cancel(StringDecoder.decode(""));
                        return;
                    }
                }
            }
        }

        // targetSdkVersion stays 0 if the package lookup fails, which is below 23, so the request
        // is granted without asking.
        int targetSdkVersion = 0;
        try {
            targetSdkVersion = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0)
                    .applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 6.0 以下没有动态权限
        if (targetSdkVersion < 23) {
            if (callback != null) {
                callback.grant();
            }
            return;
        }

        if (permissions != null && permissions.length > 0) {
            // The key is this helper's hashCode plus each permission's hashCode, summed as a long.
            // For example, a hashCode of 10 and permissions hashing to 3 and 4 give 17. Order does
            // not matter, so the same set from this helper always maps to the same id.
            long key = hashCode();
            for (String p : permissions) {
                key += p.hashCode();
            }
            PermissionListenerManager.requestPermissions(
                    String.valueOf(key),
                    permissions,
                    new PermissionListenerManager.PermissionListener() {

                        @Override
                        public void onGranted() {
                            if (callback != null) {
                                callback.grant();
                            }
                            EventReporter.getInstance().reportFlagsAndList(true, permissions);
                        }

                        @Override
                        public void onResult(String message) {
                            if (callback != null) {
                                callback.cancel(message);
                            }
                            // On denial the report carries the message as a single-item list
                            // rather than the requested permissions.
                            EventReporter.getInstance().reportFlagsAndList(false, new String[]{message});
                        }
                    });
        } else {
            // A null or empty permission list is treated as granted.
            if (callback != null) {
                callback.grant();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    @Override
    public boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        // When the controller disallows this permission the answer is false whatever the system
        // would say.
        if (StringDecoder.decode("").equalsIgnoreCase(permission)) {
            TTCustomController adSdkCommonController = AdSdkManager.getInstance().getCustomController();
            if (adSdkCommonController != null && !adSdkCommonController.isCanUseWriteExternal()) {
                return false;
            }
        }
        // A null context falls back to the application context held by AppContextHolder.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        return PermissionsManager.getInstance().hasPermission(context, permission);
    }
}
