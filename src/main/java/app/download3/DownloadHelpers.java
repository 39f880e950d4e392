package app.download3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import app.download.callback.DownloadManager2;
import app.download.exception.DownloadException;
import app.download.segment.DownloadChunk;
import app.download.segment.DownloadInfo;
import app.ipc.service.DownloadErrorReporter;
import app.ipc.service.DownloadListener2;
import download.settings.DownloadSettings;

/**
 * The download engine's members of CoroutineUtils (CoroutineUtils extends this class once the engine
 * builds, so that its callers' CoroutineUtils.x resolve): experiment switches, status tests, listener
 * dispatch, error reports and the notification's resource lookups.
 */
public class DownloadHelpers {
    private static final String TAG = "DownloadEngine";

    /** The experiment switches of the engine, one bit each; none is on until the app sets them. */
    public static volatile int switches;

    public static boolean hasFlag(int flag) {
        return (switches & flag) != 0;
    }

    public static boolean isFlagEnabled(int flag) {
        return hasFlag(flag);
    }

    public static boolean isFlagSet(int flag) {
        return hasFlag(flag);
    }

    public static boolean isFeatureEnabled(int flag) {
        return hasFlag(flag);
    }

    /** Statuses of a download that is under way: prepare, start, connected, progress, retry. */
    public static boolean isRunningStatus(int status) {
        return status == 1 || status == 2 || status == 3 || status == 4 || status == 5 || status == 6;
    }

    public static boolean isDownloadable(int status) {
        return isRunningStatus(status);
    }

    public static boolean isResumeUnsupported(DownloadInfo info) {
        return info != null && !info.resumable;
    }

    public static String statusText(int code) {
        return String.valueOf(code);
    }

    /**
     * Tells each listener of the status change. The engine's listener methods stand for: onStart
     * (prepare, start), onProgress (connected, progress), onRetry (retry), onError (retry later),
     * onPause, onWait (done), onWarning (failed), onComplete (cancelled), onRemove (intercepted),
     * onFinish (the rest).
     */
    public static void dispatchListeners(int status, SparseArray<DownloadListener2> listeners, boolean notify,
                                         DownloadInfo info, DownloadException error) {
        if (!notify || listeners == null) return;
        DownloadListener2[] copy;
        synchronized (listeners) {
            copy = new DownloadListener2[listeners.size()];
            for (int i = 0; i < copy.length; i++) copy[i] = listeners.valueAt(i);
        }
        for (DownloadListener2 listener : copy) {
            if (listener == null) continue;
            try {
                switch (status) {
                    case 1:
                    case 2:
                        listener.onStart(info);
                        break;
                    case 3:
                    case 4:
                        listener.onProgress(info);
                        break;
                    case 5:
                        listener.onRetry(info, error);
                        break;
                    case 7:
                        listener.onError(info, error);
                        break;
                    case -2:
                        listener.onPause(info);
                        break;
                    case -3:
                        listener.onWait(info);
                        break;
                    case -1:
                        listener.onWarning(info, error);
                        break;
                    case -4:
                        listener.onComplete(info);
                        break;
                    case -7:
                        listener.onRemove(info);
                        break;
                    default:
                        listener.onFinish(info);
                        break;
                }
            } catch (Throwable t) {
                Log.w(TAG, t);
            }
        }
    }

    public static void dispatchStatus(int status, SparseArray<DownloadListener2> listeners, boolean notify,
                                      DownloadInfo info, DownloadException error) {
        dispatchListeners(status, listeners, notify, info, error);
    }

    /** Reports a status change of a download to its monitor (the log here). */
    public static void dispatchEvent(DownloadChunk chunk, DownloadException error, int status) {
        if (error != null) Log.d(TAG, "status " + status + " of " + (chunk != null ? chunk.getKey() : 0) + ": " + error);
    }

    public static void reportError(DownloadErrorReporter reporter, DownloadInfo info, DownloadException error, int status) {
        Log.w(TAG, "download " + (info != null ? info.getId() : 0) + " failed: " + error);
        if (reporter != null) reporter.onError(info, error, status);
    }

    /** Reports one request of the engine: which url, how long it took and how it ended. */
    public static void report(Object response, String url, String directory, long millis, String type,
                              int connector, Throwable error, DownloadInfo info) {
        Log.d(TAG, type + " " + url + " via " + connector + " in " + millis + " ms" + (error != null ? ": " + error : ""));
    }

    /** Reports the cost of a chunk download; the log keeps it. */
    public static void reportTaskStats(DownloadSettings settings, DownloadInfo info, String url, Object response,
                                       boolean cancelled, boolean finished, DownloadException error, long bytes,
                                       long nanos, boolean timed, long readNanos, long writeNanos, long syncNanos) {
        Log.d(TAG, url + ": " + bytes + " bytes in " + nanos / 1000000 + " ms" + (error != null ? ", " + error : ""));
    }

    public static void recordTransfer(DownloadSettings settings, DownloadInfo info, String url, Object response,
                                      boolean cancelled, boolean finished, DownloadException error, long bytes,
                                      long nanos, boolean timed, long readNanos, long writeNanos, long syncNanos) {
        reportTaskStats(settings, info, url, response, cancelled, finished, error, bytes, nanos, timed, readNanos, writeNanos, syncNanos);
    }

    /** Notes a download's first request (the log here). */
    public static void logNewDownload(DownloadChunk chunk, DownloadException error, int status) {
        Log.d(TAG, "new download " + (chunk != null ? chunk.getKey() : 0));
    }

    /** The value the settings give, else the fallback. */
    public static String valueOrFallback(String value, String fallback) {
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** Whether the installed package declares the activity (by class name). */
    public static boolean isComponentPresent(Context context, String packageName, String className) {
        if (context == null || packageName == null || className == null) return false;
        try {
            context.getPackageManager().getActivityInfo(new android.content.ComponentName(packageName, className), 0);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /** The version code of an installed package, -1 when it is not installed. */
    public static int getVersionCode(String packageName) {
        Context context = DownloadManager2.getAppContext();
        if (context == null || packageName == null) return -1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Throwable t) {
            return -1;
        }
    }

    private static int identifier(String name, String type) {
        Context context = DownloadManager2.getAppContext();
        if (context == null || name == null || name.isEmpty()) return 0;
        Resources resources = context.getResources();
        return resources.getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(String name) {
        return identifier(name, "id");
    }

    public static int getStringId(String name) {
        return identifier(name, "string");
    }

    public static int getColorId(String name) {
        return identifier(name, "color");
    }

    public static int getIconId(String type, String name) {
        return identifier(name, type);
    }

    public static int getTextViewId() {
        return getViewId("download_text");
    }

    public static int getProgressViewId() {
        return getViewId("download_progress");
    }

    public static int getContentLayoutId() {
        return getViewId("download_content");
    }

    public static int getSummaryViewId() {
        return getViewId("download_summary");
    }

    public static int getAccentColor() {
        return getColorId("download_accent");
    }
}
