package app.download2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import ad.download.action.AppContextProvider;
import app.model.item.ItemRecord;
import model.Task;

import org.json.JSONObject;

/**
 * Helpers of the ad download layer: JSON puts, installed-package checks, free and total space,
 * bringing the app's task back to the front.
 */
public class AppUtils {

    public static void putSafely(JSONObject json, String key, Object value) {
        if (json == null || key == null) return;
        try {
            json.putOpt(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static JSONObject copyJson(JSONObject json) {
        JSONObject copy = new JSONObject();
        if (json == null) return copy;
        try {
            copy = new JSONObject(json.toString());
        } catch (Exception ignored) {
        }
        return copy;
    }

    public static <T> T firstNonNull(T value, T fallback) {
        return value != null ? value : fallback;
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The installed package's info, or null when it isn't installed. */
    public static PackageInfo getInstalledPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return null;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getInstalledPackage(context, packageName) != null;
    }

    /** Whether the package is on the device already (no install left to wait for). */
    public static boolean isInstalled(String packageName) {
        return isPackageInstalled(AppContextProvider.getContext(), packageName);
    }

    /** Whether the ad's app (package and version code of the record) is installed. */
    public static boolean isAdAppInstalled(ItemRecord record) {
        if (record == null) return false;
        PackageInfo info = getPackageInfoFor(record);
        return info != null && info.versionCode >= record.type;
    }

    public static PackageInfo getPackageInfoFor(ItemRecord record) {
        return record == null ? null : getInstalledPackage(AppContextProvider.getContext(), record.summary);
    }

    public static boolean isAppInstalled(Task request) {
        if (request == null) return false;
        PackageInfo info = getInstalledPackage(AppContextProvider.getContext(), request.getPath());
        return info != null && info.versionCode >= request.getCode();
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return null;
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** Free bytes on the external storage, or the fallback when it can't be read. */
    public static long getExternalAvailableBytes(long fallback) {
        return getAvailableBytes(Environment.getExternalStorageDirectory(), fallback);
    }

    /** Free bytes on the file system holding the folder, or the fallback when it can't be read. */
    public static long getAvailableBytes(File dir, long fallback) {
        try {
            return new StatFs(dir.getPath()).getAvailableBytes();
        } catch (Throwable e) {
            return fallback;
        }
    }

    /** Total bytes of the file system holding the folder (0 when it can't be read). */
    public static long getTotalBytes(File dir) {
        try {
            return new StatFs(dir.getPath()).getTotalBytes();
        } catch (Throwable e) {
            return 0L;
        }
    }

    /** Brings the app's own task back to the front. */
    public static void bringAppToFront() {
        Context context = AppContextProvider.getContext();
        if (context == null) return;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                tasks.get(0).moveToFront();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void moveToForeground() {
        bringAppToFront();
    }
}
