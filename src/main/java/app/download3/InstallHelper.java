package app.download3;

import android.app.Activity;
import android.app.NotificationChannel;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager;
import app.download.segment.DownloadInfo;
import app.download2.AppUtils;

import org.json.JSONObject;

/**
 * Installs a downloaded package: the install screen of a finished download (in turns through the
 * unknown-source jump queue), the package's info read from the file, and the small helpers the
 * download notification and the install screens use.
 */
public class InstallHelper {
    /** The mime type of an Android package. */
    public static final String PACKAGE_MIME = "application/vnd.android.package-archive";

    /** The download notifications' channel, made once. */
    public static NotificationChannel notificationChannel;

    /** Opens the install screen of the finished download in its turn. */
    public static int installAsync(Context context, int downloadId, boolean now) {
        return UnknownSourceJumpQueue.InstanceHolder.INSTANCE.tryStartDownload(context, downloadId, now);
    }

    /**
     * Opens the install screen of the finished download: 1 when it was opened, 2 when the package
     * is installed already, 0 when there is nothing to install or no screen took it.
     */
    public static int doInstall(Context context, int downloadId, boolean now) {
        if (context == null) return 0;
        DownloadInfo info = DownloadManager.getInstance(context).getTask(downloadId);
        if (info == null || info.directory == null || info.fileName == null) return 0;
        File file = new File(info.directory, info.fileName);
        if (!file.isFile()) return 0;
        if (isAlreadyInstalled(context, info, false)) return 2;
        final Context appContext = context.getApplicationContext();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), PACKAGE_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        DownloadActionCallback steps = DownloadStarter.getInstance().actionCallback;
        if (steps == null) return startActivitySafely(appContext, intent) ? 1 : 0;
        // the install steps (delayed install, deep-link screen) come first
        steps.onDownloadAction(info, new DownloadAction() {
            @Override
            public void proceed() {
                startActivitySafely(appContext, intent);
            }
        });
        return 1;
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) return false;
        try {
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static void finishActivitySafely(Activity activity) {
        if (activity != null && !activity.isFinishing()) activity.finish();
    }

    /** Resumes a paused download, on Wi-Fi only when asked. */
    public static void enqueueInstallTask(DownloadInfo info, boolean showNotification, boolean wifiOnly) {
        if (info == null) return;
        info.wifiOnly = wifiOnly;
        if (showNotification) info.allowNotify = true;
        Context context = app.download.callback.DownloadManager2.getAppContext();
        if (context != null) DownloadManager.getInstance(context).resumeTask(info.getId());
    }

    /** The package in the downloaded file (read once per download). */
    public static PackageInfo getCachedPackageInfo(DownloadInfo info, File file) {
        PackageInfo cached = info != null && info.packageInfoRef != null ? info.packageInfoRef.get() : null;
        if (cached != null) return cached;
        Context context = app.download.callback.DownloadManager2.getAppContext();
        if (context == null || file == null || !file.isFile()) return null;
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(file.getPath(), getInstallFlags());
        if (archive != null && info != null) info.packageInfoRef = new SoftReference<>(archive);
        return archive;
    }

    public static PackageInfo getApkPackageInfo(DownloadInfo info, String directory, String fileName) {
        if (TextUtils.isEmpty(directory) || TextUtils.isEmpty(fileName)) return null;
        return getCachedPackageInfo(info, new File(directory, fileName));
    }

    public static int getInstallFlags() {
        return 0;
    }

    /**
     * Whether the downloaded package is installed already at its version or a newer one (at any
     * version when the version isn't to be compared).
     */
    public static boolean isAlreadyInstalled(Context context, DownloadInfo info, boolean anyVersion) {
        if (info == null) return false;
        PackageInfo archive = getApkPackageInfo(info, info.directory, info.fileName);
        if (archive == null) return false;
        PackageInfo installed = AppUtils.getInstalledPackage(context, archive.packageName);
        return installed != null && (anyVersion || installed.versionCode >= archive.versionCode);
    }

    /** The notification kind of a status: 1 under way, 2 paused, 3 ended, 0 none. */
    public static int mapResultCode(int status) {
        if (CoroutineUtils.isRunningStatus(status) || status == 0 || status == 11) return 1;
        if (status == -2) return 2;
        if (status == -1 || status == -3 || status == -4) return 3;
        return 0;
    }

    /** The file name of a download: the title, else the URL's last segment; a package suffix added. */
    public static String getFileNameFromUrl(String url, String title, String mimeType, boolean appendExtension) {
        String name = title;
        if (TextUtils.isEmpty(name) && url != null) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) name = String.valueOf(url != null ? url.hashCode() : 0);
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        if (appendExtension && !name.endsWith(".apk")) name = name + ".apk";
        return name;
    }

    public static boolean isTrueString(String value) {
        return Boolean.parseBoolean(value);
    }

    /** Whether the download's extra JSON has its flag set. */
    public static boolean isJsonFlagTrue(String json) {
        if (TextUtils.isEmpty(json)) return false;
        try {
            return new JSONObject(json).optBoolean(StringDecoder.decode(""), false);
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the system draws in its dark theme (the notification's text then turns light). */
    public static boolean isThemeColorMatched(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String formatFileSize(long bytes) {
        return formatFileSizeWithUnit(bytes, true);
    }

    public static String formatFileSizeWithUnit(long bytes, boolean withUnit) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = Math.max(0L, bytes);
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = new DecimalFormat(unit == 0 ? "0" : "0.0").format(value);
        return withUnit ? text + units[unit] : text;
    }
}
