/*
 * Registers itself as the process-wide default uncaught exception handler and keeps the previous
 * handler so it can pass each crash on. For a throwable whose stack trace mentions the AdSlot
 * package, it updates a Properties file in a cache directory that counts crashes falling within
 * five minutes of the start of a window. On the third such crash it deletes the file and runs a
 * chain of cleanup calls. The directory is picked at construction and retried at crash time. Each
 * step swallows its own failures, so the previous handler still receives the crash.
 */
package com.bytedance.sdk.openadsdk.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.o;
import com.bytedance.sdk.openadsdk.core.applist.f_2;
import com.bytedance.sdk.openadsdk.downloadnew.appdownload.g_2;

import app.cache.RequestQueueHelper;
import app.crypto2.StringDecoder;
import app.util2.AppUtils;
import app.util3.Logger;
import app.util3.ReflectUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Properties;

public class CrashReporter implements Thread.UncaughtExceptionHandler {

    /**
     * Captured before this instance replaces it. It may be null, or an earlier CrashReporter if
     * install() ran more than once, which chains the reporters.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Stays null when no Context is available or both directory attempts fail. recordCrash checks
     * it and retries.
     */
    private String cacheDir;

    /**
     * The order matters: reading the old default after setting this one would make defaultHandler
     * point at this, and crashes would never be passed on.
     */
    private CrashReporter() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        initCacheDir();
    }

    public static CrashReporter install() {
        return new CrashReporter();
    }

    private void initCacheDir() {
        // Without a Context no directory can be resolved, so cacheDir stays unset until
        // recordCrash retries.
        final Context applicationContext = o.a();
        if (applicationContext == null) {
            return;
        }

        try {
            String state = Environment.getExternalStorageState();
            // External files storage is used only when the storage state equals the decoded
            // constant. mkdirs on a directory that already exists does no harm.
            if (StringDecoder.decode("").equals(state)) {
                final File externalFilesDir = applicationContext.getExternalFilesDir(StringDecoder.decode(""));
                if (externalFilesDir != null) {
                    externalFilesDir.mkdirs();
                    cacheDir = externalFilesDir.getPath();
                }
            }
            // Falls back to a subfolder of internal storage when the external path was not chosen
            // or came back null.
            if (TextUtils.isEmpty(cacheDir)) {
                final File filesDir = applicationContext.getFilesDir();
                final File crashFile = new File(filesDir, StringDecoder.decode(""));
                crashFile.mkdirs();
                cacheDir = crashFile.getPath();
            }
        } catch (Throwable ignored) {
        }
    }

    // Clears caches and stored data after repeated crashes
    private void clearCaches() {
        // Each cleanup step has its own try, so a failure in one does not skip the ones after it.
        try {
            // Looks up a method by decoded class and method names taking a Context. invoke is
            // given a null receiver, so only a static method can succeed.
            Method clearMethod = ReflectUtil.findMethod(
                    StringDecoder.decode(""), StringDecoder.decode(""), Context.class);
            if (clearMethod != null) {
                clearMethod.invoke(null, o.a());
            }
        } catch (Throwable throwable) {
            // Catch all
        }
        try {
            Method clearMethod = ReflectUtil.findMethod(
                    StringDecoder.decode(""), StringDecoder.decode(""), Context.class);
            if (clearMethod != null) {
                clearMethod.invoke(null, o.a());
            }
        } catch (Throwable throwable) {
            // Catch all
        }
        try {
            f_2.c();
        } catch (Throwable throwable) {
            // Catch all
        }
        try {
            com.bytedance.sdk.openadsdk.core.widget.webview.a.a.b();
        } catch (Throwable throwable) {
            // Catch all
        }
        try {
            // Deletes the request-queue cache directory if it exists; an empty path skips this
            // step.
            final String cacheDir = RequestQueueHelper.getCacheDir(o.a());
            if (!TextUtils.isEmpty(cacheDir)) {
                final File cache = new File(cacheDir);
                if (cache.exists()) {
                    AppUtils.deleteQuietly(cache);
                }
            }
        } catch (Throwable throwable) {
            // Catch all
        }
        try {
            g_2.e();
        } catch (Throwable throwable) {
            // Catch all
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Stays false if building the stack trace fails, and the crash is then only passed on.
        boolean createReport = false;
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            String stacktrace = stringWriter.toString();

            // Should we create report?
            if (stacktrace != null) {
                // Matches the package name anywhere in the trace, including "Caused by" sections,
                // which printStackTrace also prints; frames from subpackages match too.
                createReport = stacktrace.contains(AdSlot.class.getPackage().getName());
            }
        } catch (Throwable throwable2) {
            // Catch all
        }

        // Create a crash report if it's from our SDK
        if (createReport) {
            recordCrash(thread, throwable);
        }

        // Pass the crash on to the default handler.
        if (defaultHandler != null && defaultHandler != this) {
            // Runs whether or not a report was written, so the app keeps its normal crash
            // handling. The check against this prevents the handler from calling itself.
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void recordCrash(Thread thread, Throwable throwable) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            // Try to create a directory to add crash records into
            if (TextUtils.isEmpty(cacheDir)) {
                // cacheDir may still be unset when construction happened before a Context existed.
                initCacheDir();
            }

            if (TextUtils.isEmpty(cacheDir)) {
                return;
            }

            // Init a file with crash stats
            final File crashStats = new File(cacheDir, StringDecoder.decode(""));
            Properties stats = new Properties();
            // Values for the first recorded crash: a count of 1 and a window starting now.
            int crashCount = 1;
            long lastCrashTime = System.currentTimeMillis();

            boolean reinstall = false;
            boolean foundErrors = true;
            if (crashStats.exists() && crashStats.isFile() && crashStats.canRead()) {
                // Read previous stats
                stats = new Properties();
                inputStream = new FileInputStream(crashStats);
                stats.load(inputStream);
                final String crashCountValue = stats.getProperty(StringDecoder.decode(""), StringDecoder.decode(""));
                final String lastCrashTimeValue = stats.getProperty(StringDecoder.decode(""), StringDecoder.decode(""));
                // Unparsable stored values throw NumberFormatException. The outer catch logs it
                // and leaves the file unchanged.
                crashCount = Integer.valueOf(crashCountValue);
                lastCrashTime = Long.valueOf(lastCrashTimeValue);
                final long sinceLastCrash = System.currentTimeMillis() - lastCrashTime;
                // Crashes within 5 minutes add up, later ones start a new count
                foundErrors = sinceLastCrash >= 5 * 60 * 1000;
                // Worked example: the first crash at T writes count 1 and time T. A crash at
                // T+2min gives count 2, and the time stays T. A crash at T+4min reaches 3, so the
                // file is deleted and clearCaches runs. If the second crash had come at T+7min
                // instead, the count would reset to 1 with time T+7min.
                if (foundErrors) {
                    crashCount = 1;
                    lastCrashTime = System.currentTimeMillis();
                } else {
                    crashCount += 1;
                }
                // Too many crashes: drop the stats and clear caches
                reinstall = crashCount >= 3;
                if (reinstall) {
                    // The zero shows only in the log line, since the file is deleted right after.
                    crashCount = 0;
                }

                Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode("") + crashCount +
                        StringDecoder.decode("") + reinstall + StringDecoder.decode("") + foundErrors);
                if (reinstall) {
                    try {
                        crashStats.delete();
                    } catch (Throwable throwable2) {
                    }
                } else {
                    stats.setProperty(StringDecoder.decode(""), String.valueOf(crashCount));
                    // The time is rewritten only when a new window starts, so the window is
                    // measured from its first crash, not from the latest one.
                    if (foundErrors) {
                        stats.setProperty(StringDecoder.decode(""), String.valueOf(lastCrashTime));
                    }
                    // Opening the stream truncates the file. stats still holds every loaded key,
                    // so store writes them all back.
                    outputStream = new FileOutputStream(crashStats);
                    stats.store(outputStream, StringDecoder.decode(""));
                }
            } else {
                // First run: create the stats file
                stats = new Properties();
                stats.setProperty(StringDecoder.decode(""), String.valueOf(crashCount));
                stats.setProperty(StringDecoder.decode(""), String.valueOf(lastCrashTime));
                outputStream = new FileOutputStream(crashStats);
                stats.store(outputStream, StringDecoder.decode(""));
                Logger.errorWithTag(StringDecoder.decode(""), StringDecoder.decode(""));
            }

            // Clear caches after repeated crashes
            if (reinstall) {
                clearCaches();
            }
        } catch (Throwable throwable2) {
            Logger.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), throwable2);
        } finally {
            // Cleanup
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable throwable2) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable throwable2) {
                }
            }
        }
    }
}
