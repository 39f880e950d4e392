package com.kwad.sdk.crash.handler;

import android.content.Context;

import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.crash.filter.CrashStackFilter;
import com.kwad.sdk.crash.model.message.JavaExceptionMessage;

import app.crypto2.StringDecoder;

/**
 * Installed as an uncaught exception handler. It keeps the handler that was the default at
 * construction and reports the first crash whose stack passes CrashStackFilter through
 * JavaCrashReporter. It then always passes the crash on to that earlier handler.
 */
public class CrashUncaughtHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Set on the first crash and never cleared, so a crash raised while one is being handled, or
     * any later crash, is only logged.
     */
    private volatile boolean handlingCrash = false;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public CrashUncaughtHandler(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            if (handlingCrash) {
                Logger.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + throwable.getMessage());
            } else {
                handlingCrash = true;
                Logger.logDebug(StringDecoder.decode(""), StringDecoder.decode("") + thread + StringDecoder.decode("") + throwable.getMessage());

                // 检查堆栈是否符合上报条件（两步检测）
                if (CrashStackFilter.matchesCrashStack(throwable)) {
                    JavaExceptionMessage javaExceptionMessage = new JavaExceptionMessage();
                    // reportException passes false for isUncaughtHandler, so the files go out
                    // through reportPendingFiles rather than the single-file send.
                    JavaCrashReporter.getInstance().reportException(throwable, javaExceptionMessage, context);
                }
            }
        } catch (Throwable tr) {
        }
        // Reached even when reporting throws, because the catch above swallows every Throwable;
        // this keeps the earlier handler's normal crash handling in place.
        defaultHandler.uncaughtException(thread, throwable);
    }

}
