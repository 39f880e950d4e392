package app.download2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download.callback.DownloadManager2;
import app.download.file2.DownloadUtils;
import app.download.model.AdCache;
import app.download.model.AdItemWrapper;
import app.download.model.ResultStatus;
import app.download.segment.DownloadInfo;
import app.model.item.ItemRecord;
import app.sdk.download.lib.action.dialog.DialogAction;
import download.settings.DownloadSettings;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad download layer's members of AdEventLogger (AdEventLogger extends this class, so that its
 * callers' AdEventLogger.x resolve): the settings of an ad's download, its switches, space freeing,
 * opening an app or a link, and the click and failure reports.
 */
public class DownloadEventHelpers {

    /** The confirm prompt the delegate activity shows next (set by the interceptor that asks). */
    public static volatile DialogAction pendingListener;

    /** Runs a step of the ad download layer (bind, click, unbind, cancel); a failure stays here. */
    public static void enqueue(Runnable task) {
        lib.tasks.util.TaskRunner.runSafely(task);
    }

    public static DownloadSettings getSettingsFor(ItemRecord ad) {
        return DownloadSettings.getInstance(ad != null ? ad.downloadId : 0);
    }

    /** The settings JSON of the ad's download (the app's download settings when it has none). */
    public static JSONObject getSettings(ItemRecord ad) {
        JSONObject json = getSettingsFor(ad).json;
        return json != null ? json : DownloadManager2.getAppSettings();
    }

    /** Whether the download's settings switch the ad download checks on. */
    public static boolean isEnabledFor(int downloadId) {
        return DownloadSettings.getInstance(downloadId).getInt(StringDecoder.decode(""), 0) == 1;
    }

    public static boolean isApkCleanupEnabled(int downloadId) {
        return DownloadSettings.getInstance(downloadId).getInt(StringDecoder.decode(""), 0) == 1;
    }

    public static boolean isFileAllowed(DownloadSettings settings, String filePath) {
        return !TextUtils.isEmpty(filePath) && settings.getInt(StringDecoder.decode(""), 0) == 1;
    }

    /** Whether the settings list the token. */
    public static boolean matchesSetting(DownloadSettings settings, String token) {
        JSONArray list = settings.getJsonArray(StringDecoder.decode(""));
        if (list == null || TextUtils.isEmpty(token)) return false;
        for (int i = 0; i < list.length(); i++) {
            if (token.equals(list.optString(i))) return true;
        }
        return false;
    }

    /** A click the ad SDK hands on (action 2) goes through the network prompt. */
    public static boolean isInstallAllowed(int actionType) {
        return actionType == 2;
    }

    public static boolean isDeepLinkable(ItemRecord ad) {
        return ad != null && getSettingsFor(ad).getInt(StringDecoder.decode(""), 0) == 1;
    }

    /** No delayed check for an ad that has none or whose app is installed already. */
    public static boolean shouldSkip(ItemRecord ad) {
        return ad == null || AppUtils.isAdAppInstalled(ad);
    }

    /** The shortest time between two scheduled install reminders. */
    public static long getMinInterval() {
        return AppContextProvider.getSettingsJson().optLong(StringDecoder.decode(""), 0L);
    }

    public static int getPercent(int maxSegments, int percent) {
        return Math.max(0, Math.min(100, percent));
    }

    /** The bytes of the download still to come. */
    public static long getRemainingBytes(int maxSegments, long downloaded, long total) {
        return total - downloaded;
    }

    public static String formatValue(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /** The first of the values that isn't empty. */
    public static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) return value;
        }
        return null;
    }

    public static String encodeValue(String value) {
        if (TextUtils.isEmpty(value)) return value;
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void appendEventInfo(DownloadInfo info, JSONObject event) {
        DownloadJsonFiller.fillDownloadInfo(event, info);
    }

    public static void fillJson(DownloadInfo info, JSONObject event) {
        DownloadJsonFiller.fillDownloadInfo(event, info);
    }

    public static void putStatus(JSONObject json, int downloadId) {
        DownloadInfo info = app.download.callback.DownloadManager.getInstance(AppContextProvider.getContext()).getTask(downloadId);
        AppUtils.putSafely(json, "status", info != null ? info.getStatus() : 0);
    }

    /** Whether a rule names an intent action that some activity answers. */
    public static boolean checkRule(Context context, String rule, JSONObject config, DownloadSettings settings) {
        if (context == null || TextUtils.isEmpty(rule)) return false;
        try {
            return new Intent(rule).resolveActivity(context.getPackageManager()) != null;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isValidUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme());
    }

    /** Whether the wrapped ad's app can be opened. */
    public static boolean canLaunch(AdItemWrapper item) {
        return item != null && item.task != null
                && AppUtils.getLaunchIntent(AppContextProvider.getContext(), item.task.getPath()) != null;
    }

    public static Intent buildIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Opens the link: 5 when an activity took it, 6 when none could. */
    public static ResultStatus openUri(Context context, Uri uri) {
        return startActivity(context, buildIntent(context, uri));
    }

    /** Opens the installed app: 5 when it started, 6 when it couldn't. */
    public static ResultStatus openInstalledApp(Context context, String packageName) {
        Intent intent = AppUtils.getLaunchIntent(context, packageName);
        if (intent == null) return new ResultStatus(6, 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startActivity(context, intent);
    }

    private static ResultStatus startActivity(Context context, Intent intent) {
        if (context == null || intent == null) return new ResultStatus(6, 1);
        try {
            context.startActivity(intent);
            return new ResultStatus(5, 0);
        } catch (Throwable e) {
            ResultStatus status = new ResultStatus(6, 2);
            status.message = e.getMessage();
            return status;
        }
    }

    public static void startIntent(Intent intent, AdItemWrapper item, boolean report) {
        ResultStatus status = startActivity(AppContextProvider.getContext(), intent);
        if (report) handleError(status.message, null, item, status.code == 5);
    }

    /** Reports how opening the ad's app or link went. */
    public static void handleError(String message, JSONObject extra, AdItemWrapper item, boolean opened) {
        JSONObject values = AppUtils.copyJson(extra);
        AppUtils.putSafely(values, "message", message);
        EventReporter.InstanceHolder.instance.report(null, opened ? "open_success" : "open_fail", values, item);
    }

    public static void reportOpenResult(ResultStatus status, AdItemWrapper item, boolean report) {
        handleError(status.message, null, item, status.code == 5);
    }

    public static void logResult(AdItemWrapper item, JSONObject extra, int result, int type) {
        JSONObject values = AppUtils.copyJson(extra);
        AppUtils.putSafely(values, "result", result);
        AppUtils.putSafely(values, "type", type);
        EventReporter.InstanceHolder.instance.report(null, "open_result", values, item);
    }

    public static void logEvent(String label, JSONObject extra, AdItemWrapper item, boolean report) {
        EventReporter.InstanceHolder.instance.report(null, label, extra, item);
    }

    /** Whether the installed app declares every value the page asked for in its metadata. */
    public static boolean matchTarget(Context context, String packageName, Map<String, String> values) {
        PackageInfo info = AppUtils.getInstalledPackage(context, packageName);
        if (info == null || info.applicationInfo == null || info.applicationInfo.metaData == null) return false;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (!TextUtils.equals(entry.getValue(), String.valueOf(info.applicationInfo.metaData.get(entry.getKey())))) {
                return false;
            }
        }
        return true;
    }

    public static void logClickEvent(String label, long id) {
        EventReporter.InstanceHolder.instance.report(null, label, null, AdCache.InstanceHolder.instance.createSnapshot(id));
    }

    public static void logFailure(int code, long id) {
        JSONObject values = new JSONObject();
        AppUtils.putSafely(values, "code", code);
        EventReporter.InstanceHolder.instance.report(null, "failure", values, AdCache.InstanceHolder.instance.createSnapshot(id));
    }

    /** Frees the app's cache folder. */
    public static void clearCache() {
        Context context = AppContextProvider.getContext();
        if (context != null) deleteContents(context.getCacheDir());
    }

    /** Frees the app's external cache folder. */
    public static void clearTempFiles() {
        Context context = AppContextProvider.getContext();
        if (context != null) deleteContents(context.getExternalCacheDir());
    }

    /** Deletes the downloaded packages in the download folder whose apps are installed. */
    public static void clearApks(Context context) {
        if (context == null) return;
        File[] files = new File(DownloadUtils.getDefaultDownloadDir()).listFiles();
        if (files == null) return;
        for (File file : files) {
            PackageInfo archive = file.isFile()
                    ? context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0) : null;
            if (archive != null && AppUtils.isPackageInstalled(context, archive.packageName)) {
                file.delete();
            }
        }
    }

    private static void deleteContents(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }
}
