// Stand-in for the KS ad SDK crash module's helpers: fill a record from a throwable, write and clear crash files.
package com.kwad.sdk.crash.utils;

import android.content.Context;
import android.util.Log;

import com.kwad.sdk.crash.model.message.ExceptionMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class CrashUtils {
    public static void fillCrashInfo(Throwable throwable, ExceptionMessage message, Context context) {
        message.mThreadName = Thread.currentThread().getName();
        message.mStackTrace = getStackTraceString(throwable);
        message.mCurrentTimeStamp = System.currentTimeMillis();
        if (context != null) {
            message.mPackageName = context.getPackageName();
        }
    }

    public static void setType(ExceptionMessage message, int type) {
        message.mExceptionType = type;
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static void writeToFile(File file, String data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void clearFile(File file) throws Exception {
        if (file != null && file.exists()) {
            new FileOutputStream(file).close();
        }
    }

    public static void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    public static void removeLockFile(File file) {
        deleteFile(file);
    }
}
