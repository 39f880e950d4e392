/*
 * Base for crash reporters that store each crash as files in their own directory and send them
 * later. init creates the directory and names the main, secondary and tertiary files from the
 * process-wide sessionId and the current crashCounter value. Subclasses supply the type and the
 * actual sending. reportPendingFiles collects matching files in the directory and hands them to
 * sendFiles. backupToRoot copies crash data into a shared root directory set through setRootDir.
 */
package com.kwad.sdk.crash.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.crash.CrashCallback;
import com.kwad.sdk.crash.report.CrashReportSink;
import com.kwad.sdk.crash.utils.CrashFileCopier;

import app.crypto2.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CrashFileManager {

    /**
     * Generated once when the class is initialized, so every file named in one process shares this
     * prefix.
     */
    public static final String sessionId = UUID.randomUUID().toString();
    /**
     * Goes into file names through its toString, which prints the current count; subclasses
     * advance it once per crash.
     */
    public AtomicInteger crashCounter = new AtomicInteger();
    public File crashDir;
    public File mainFile;
    public File secondaryFile;
    public File tertiaryFile;
    public File lockFile;
    public CrashCallback callback;
    public CrashReportSink reporter;
    public static File rootDir;

    public static void setRootDir(File crashRootDirectory) {
        rootDir = crashRootDirectory;
        if (!crashRootDirectory.exists()) {
            rootDir.mkdirs();
        }
    }

    public final CrashReportSink getReporter() {
        return reporter;
    }

    public void init(File crashDir, CrashCallback callback, CrashReportSink reporter) {
        this.crashDir = crashDir;
        if (!crashDir.exists()) {
            this.crashDir.mkdirs();
        }
        // init must run before the other instance methods, since crashDir and these file fields
        // stay null until then.
        mainFile = new File(this.crashDir, sessionId + crashCounter + StringDecoder.decode(""));
        secondaryFile = new File(this.crashDir, sessionId + StringDecoder.decode("") + crashCounter + StringDecoder.decode(""));
        tertiaryFile = new File(this.crashDir, sessionId + StringDecoder.decode("") + crashCounter + StringDecoder.decode(""));
        this.callback = callback;
        this.reporter = reporter;
    }

    public abstract int getType();

    public abstract void sendFiles(@NonNull File[] files, @Nullable final CountDownLatch finishLatch);

    public void reportPendingFiles() {
        File[] crashFiles = crashDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only files with this suffix count as pending, and anything else in the directory
                // is ignored.
                return file.getName().endsWith(StringDecoder.decode(""));
            }
        });
        if (crashFiles != null && crashFiles.length > 0) {
            // The latch gets one count per file, and await returns when the count reaches zero or
            // after one second, whichever comes first.
            CountDownLatch finishLatch = new CountDownLatch(crashFiles.length);
            sendFiles(crashFiles, finishLatch);
            try {
                finishLatch.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.logError(e);
            }
        }
    }

    public void backupToRoot(File crashDir) {
        // If no root directory was set through setRootDir, the backup is skipped without any log.
        if (rootDir == null) {
            return;
        }

        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        try {
            // The grandparent of crashDir, not crashDir itself, is passed as the copy source.
            CrashFileCopier.copyFiles(crashDir.getParentFile().getParentFile(), rootDir);
        } catch (IOException e) {
            Logger.logError(e);
        }
    }
}
