/*
 * Stores and sends Java exceptions as crash files through one lazily created instance that extends
 * CrashFileManager. init sets up the directory and, when CrashConfig2 is enabled, a backup root.
 * reportExceptionInternal picks file names from a per-crash index, fills the message and calls the
 * crash callback. Its finally block writes the JSON to the main file, tidies the other two files,
 * backs up, notifies the reporter and sends files. Failures while filling the message are appended
 * to its error text and do not stop the write.
 */
package com.kwad.sdk.crash.handler;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.crash.CrashCallback;
import com.kwad.sdk.crash.CrashConfig2;
import com.kwad.sdk.crash.model.message.ExceptionMessage;
import com.kwad.sdk.crash.report.CrashReportSender;
import com.kwad.sdk.crash.report.CrashReportSink;
import com.kwad.sdk.crash.report.FileReportSender;
import com.kwad.sdk.crash.utils.CrashUtils;

import app.crypto2.StringDecoder;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public final class JavaCrashReporter extends CrashFileManager {

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * only once, and class loading makes this thread-safe.
     */
    public static class SingletonHolder {
        private static final JavaCrashReporter INSTANCE = new JavaCrashReporter();

        public static JavaCrashReporter getInstance() {
            return INSTANCE;
        }
    }

    public static JavaCrashReporter getInstance() {
        return SingletonHolder.getInstance();
    }

    private JavaCrashReporter() {

    }

    @Override
    public void init(File crashDir, CrashCallback callback, CrashReportSink reporter) {
        super.init(crashDir, callback, reporter);
        // The backup root is set only when enabled, the same check that guards backupToRoot in
        // reportExceptionInternal.
        if (CrashConfig2.getInstance().isEnabled()) {
            setRootDir(new File(StringDecoder.decode("")));
        }
    }

    public void reportException(@NonNull Throwable throwable, @NonNull ExceptionMessage exceptionMessage,
                                @Nullable Context context) {
        reportExceptionInternal(throwable, exceptionMessage, context, false);
    }

    public void reportExceptionInternal(@NonNull Throwable throwable, @NonNull ExceptionMessage exceptionMessage,
                                        @Nullable Context context, boolean isUncaughtHandler) {
        // getAndIncrement gives each report its own index even across threads, and the first
        // report gets 0.
        int index = crashCounter.getAndIncrement();
        // Copying the fields to locals means a later call to init cannot change the files used by
        // this report.
        File mainFile = this.mainFile;
        File secondaryFile = this.secondaryFile;
        File tertiaryFile = this.tertiaryFile;
        File lockFile = this.lockFile;
        CrashReportSink reporter = getReporter();

        boolean mkdirSuccess = true;
        try {
            exceptionMessage.mCrashDetail = throwable.toString();

            if (!crashDir.exists() && !crashDir.mkdirs()) {
                // When the directory cannot be created, mkdirSuccess becomes false and the finally
                // block writes no files; the message then goes only to the reporter.
                exceptionMessage.mErrorMessage += StringDecoder.decode("") + getInstance().crashDir.getPath() + StringDecoder.decode("");
                mkdirSuccess = false;
            }

            // Index 0 reuses the files named in init, which used the counter's value at that time.
            // Every later crash gets names built from its own index, so the third report uses
            // index 2.
            if (mainFile == null || index != 0) {
                mainFile = new File(crashDir, sessionId + StringDecoder.decode("") + index + StringDecoder.decode(""));
            }
            if (secondaryFile == null || index != 0) {
                secondaryFile = new File(crashDir, sessionId + StringDecoder.decode("") + index + StringDecoder.decode(""));
            }
            if (tertiaryFile == null || index != 0) {
                tertiaryFile = new File(crashDir, sessionId + StringDecoder.decode("") + index + StringDecoder.decode(""));
            }

            CrashUtils.fillCrashInfo(throwable, exceptionMessage, context);
            CrashUtils.setType(exceptionMessage, getType());

            if (callback != null) {
                callback.onCrash(getType(), exceptionMessage);
            }

        } catch (Throwable t1) {
            // The failure is recorded on the message so that the finally block still writes or
            // reports it.
            exceptionMessage.mErrorMessage += t1;
        } finally {
            try {
                // Serializing inside finally means a record is produced even when filling the
                // message failed part-way.
                String logData = exceptionMessage.toJson().toString();
                if (mkdirSuccess) {
                    // The main file gets the full JSON, then the tertiary file is cleared and the
                    // secondary file deleted.
                    CrashUtils.writeToFile(mainFile, logData);
                    CrashUtils.clearFile(tertiaryFile);
                    CrashUtils.deleteFile(secondaryFile);

                    if (CrashConfig2.getInstance().isEnabled()) {
                        backupToRoot(crashDir);
                    }

                    if (reporter != null) {
                        reporter.onReport(StringDecoder.decode(""), StringDecoder.decode("") + exceptionMessage);
                        // The uncaught path sends only this crash's main file with no latch. Other
                        // callers send every pending file in the directory and wait up to one
                        // second.
                        if (isUncaughtHandler) {
                            // 同步上报当前崩溃文件
                            sendFiles(new File[]{mainFile}, null);
                        } else {
                            reportPendingFiles();
                        }
                    }

                    CrashUtils.removeLockFile(lockFile);
                } else if (reporter != null) {
                    Logger.logDebug(StringDecoder.decode(""), StringDecoder.decode(""));
                    reporter.onReport(exceptionMessage);
                    reporter.onError(StringDecoder.decode(""), logData);
                    reporter.onReport(StringDecoder.decode(""), StringDecoder.decode("") + exceptionMessage);
                }
            } catch (Throwable t2) {
                // A failure while writing or reporting is sent to the reporter as a stack trace
                // string, and any exception from that call is ignored so nothing escapes this
                // method.
                if (reporter != null) {
                    try {
                        String exceptionStr = CrashUtils.getStackTraceString(t2);
                        reporter.onError(StringDecoder.decode(""), exceptionStr);
                    } catch (Exception ignore) {
                    }
                }
            }
        }

    }

    @Override
    public void sendFiles(@NonNull File[] files, @Nullable CountDownLatch finishLatch) {
        // A new sender is made on each call, and finishLatch is not read here; files are handed to
        // the sender in array order.
        CrashReportSender sender = new FileReportSender();
        sender.setReporter(getReporter());
        for (File file : files) {
            sender.sendFile(file);
        }
    }

    @Override
    public int getType() {
        return 1;
    }

}
