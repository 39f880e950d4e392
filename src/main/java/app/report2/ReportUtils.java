/*
 * Shared helpers for the reporting package: access to one preferences file, the process-wide
 * pending-task list, filter tests on stack-trace lines, paths under the app's files directory, and
 * rate-limited scheduling of upload work. scheduleUpload runs on CrashReporter2's single-thread
 * executor and sends in a fixed order: default, alternate and cached, then queues the Uploader and
 * NetConfig tasks. lastUploadTime and pendingItems are static and shared by every caller.
 */
package app.report2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class ReportUtils {
    public static final String FILE_DIR_SUFFIX = StringDecoder.decode("");
    public static final String PREFS_FILE = StringDecoder.decode("");
    public static final String KEY_UPLOAD_TASK = StringDecoder.decode("");
    public static final String KEY_LAST_ERROR = StringDecoder.decode("");
    public static final String KEY_DEVICE = StringDecoder.decode("");
    public static final String KEY_SESSION = StringDecoder.decode("");
    public static final String KEY_PENDING_PATH;

    static {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        KEY_PENDING_PATH = StringDecoder.decode("");
    }

    /**
     * Starting at 0, the first scheduleUpload call always passes the 60-second check.
     */
    public static long lastUploadTime = 0;
    /**
     * The same Vector object is returned by getPendingItems() and read by
     * CrashReporter2.handleException.
     */
    public static Vector<ReportTask> pendingItems = new Vector<ReportTask>();

    /**
     * Returns an empty string when the key is absent.
     */
    public static String getPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static List<ReportTask> getPendingItems() {
        try {
            // The main Looper's lock is held only for the return, and the caller receives the live
            // Vector rather than a copy.
            synchronized (Looper.getMainLooper()) {
                return pendingItems;
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return pendingItems;
        }
    }

    public static void scheduleUpload(final Context context) {
        try {
            // If the last run started at 100000 ms, a call at 159999 returns and one at 160000
            // proceeds. The timestamp is set before submitting, so a skipped or rejected
            // submission still blocks the next 60 seconds.
            if (System.currentTimeMillis() - lastUploadTime < 60000) {
                return;
            }
            lastUploadTime = System.currentTimeMillis();
            ExecutorService executor = CrashReporter2.getExecutor();
            if (executor != null && !executor.isShutdown()) {
                executor.submit(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // The batch captures LogReporter.enabled before the flag is cleared,
                            // so later runs see false.
                            ReportBatch batch = new ReportBatch(LogReporter.enabled);
                            LogReporter.enabled = false;
                            LogReporter.sendDefault(context, batch, KEY_UPLOAD_TASK);
                            LogReporter.sendAlternate(context);
                            LogReporter.sendCached(context);
                            // Both tasks join the same one-thread queue and run only after this
                            // runnable ends. A rejection stops the run quietly; other failures go
                            // to reportThrowable.
                            CrashReporter2.getExecutor().submit(new Uploader.UploadTask(context, 3));
                            CrashReporter2.getExecutor().submit(new NetConfig.SendTask(context, 2));
                        } catch (RejectedExecutionException rejectedExecutionException) {
                            return;
                        } catch (Throwable th) {
                            CrashReporter2.reportThrowable(th, StringDecoder.decode(""),
                                    StringDecoder.decode(""));
                        }
                    }
                });
            }
        } catch (Throwable th) {
            CrashReporter2.reportThrowable(th, StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
    }

    /**
     * Mode 0 equals Context.MODE_PRIVATE. apply() writes to disk asynchronously.
     */
    @TargetApi(9)
    public static void putPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decode(""),
                0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void removePref(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decode(""),
                0).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * A line passes when it starts with one decoded prefix, contains the filter followed by a
     * decoded suffix, ends with another decoded text and lacks an excluded decoded text. The first
     * passing filter returns true; an empty filter array or any exception gives false.
     */
    public static boolean matchesFilter(String[] filters, String line) {
        if (filters == null || line == null) {
            return false;
        }
        try {
            for (String filter : filters) {
                line = line.trim();
                if (line.startsWith(StringDecoder.decode(""))
                        && line.contains(filter + StringDecoder.decode(""))
                        && line.endsWith(StringDecoder.decode(""))
                        && !line.contains(StringDecoder.decode(""))) {
                    return true;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return false;
    }

    public static String getFilePath(Context context, String filename) {
        String base = context.getFilesDir().getAbsolutePath();
        // Built by StringAppender.concat from FILE_DIR_SUFFIX, the absolute files-directory path
        // and the file name.
        return StringAppender.concat(FILE_DIR_SUFFIX, new StringBuilder(base), filename);
    }
}
