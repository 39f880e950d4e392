/*
 * Routes log messages either to Android's Log or, for the Native variants, to JNIBridge.nativeLog.
 * logDebug, logWarn, logInfo and logErrorWithThrowable write only when CrashConfig.isLogEnabled()
 * is true. The Native variants ignore that flag and choose their path by
 * CrashStateManager.nativeMode alone.
 */
package com.uc.crashsdk.util;

import android.util.Log;

import app.crypto2.StringDecoder;

import com.uc.crashsdk.CrashConfig;
import com.uc.crashsdk.CrashStateManager;
import com.uc.crashsdk.JNIBridge;

public final class CrashLog {

    /**
     * The tag comes from StringDecoder, and the parameter is the message text despite its name.
     */
    public static void logDebug(final String logTag) {
        final String tag = StringDecoder.decode("");
        if (CrashConfig.isLogEnabled()) {
            Log.d(tag, logTag);
        }
    }

    public static void logWarn(final String logTag) {
        final String tag = StringDecoder.decode("");
        if (CrashConfig.isLogEnabled()) {
            Log.w(tag, logTag);
        }
    }

    /**
     * Unlike logWarn, this logs whether or not logging is enabled; it passes level 5 natively and
     * falls back to Log.w.
     */
    public static void logWarnNative(final String tag, final String content) {
        if (CrashStateManager.nativeMode) {
            JNIBridge.nativeLog(5, tag, content);
        }
        else {
            Log.w(tag, content);
        }
    }

    /**
     * Level 6 natively, Log.e otherwise; also not gated by CrashConfig.
     */
    public static void logErrorNative(final String tag, final String content) {
        if (CrashStateManager.nativeMode) {
            JNIBridge.nativeLog(6, tag, content);
        }
        else {
            Log.e(tag, content);
        }
    }

    public static void logInfo(final String tag, final String content) {
        if (CrashConfig.isLogEnabled()) {
            Log.i(tag, content);
        }
    }

    /**
     * Level 4 natively, Log.i otherwise; also not gated by CrashConfig.
     */
    public static void logInfoNative(final String tag, final String content) {
        if (CrashStateManager.nativeMode) {
            JNIBridge.nativeLog(4, tag, content);
        }
        else {
            Log.i(tag, content);
        }
    }

    /**
     * A null throwable selects the two-argument Log.e, so no stack trace is appended.
     */
    public static void logErrorWithThrowable(final String tag, final String content, final Throwable th) {
        if (CrashConfig.isLogEnabled()) {
            if (th == null) {
                Log.e(tag, content);
            }
            else {
                Log.e(tag, content, th);
            }
        }
    }
}
