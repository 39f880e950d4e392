/*
 * Works out where crash files live. setup stores the application context and an optional cache
 * directory path. getCrashDir returns that path when it is non-empty, otherwise a fixed
 * subdirectory of the app's data directory, and creates the directory if it is missing.
 * getCrashLogFile names a fixed file inside that directory.
 */
package com.kwad.sdk.crash.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.crypto2.StringDecoder;

import java.io.File;

public class CrashDirHelper {
    private static Context appContext;
    private static String cacheDirPath;

    /**
     * When no cache path was given, setup must be called first, because resolveDataDir reads
     * appContext.
     */
    public static File getCrashDir() {
        File file;
        if (!TextUtils.isEmpty(cacheDirPath)) {
            file = new File(cacheDirPath);
        } else {
            file = new File(resolveDataDir(appContext), StringDecoder.decode(""));
        }
        if (!file.exists()) {
            // mkdir creates only the last level, so nothing is created if the parent is missing;
            // the File is returned either way.
            file.mkdir();
        }
        return file;
    }

    private static File resolveDataDir(Context context) {
        // Android 7+ 优先使用 getDataDir()
        File dataDir = null;
        // getDataDir exists only from API 24, so older releases build the path from the system
        // data directory and the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dataDir = context.getDataDir();
        }
        if (dataDir == null) {
            dataDir = new File(Environment.getDataDirectory().getPath() + StringDecoder.decode("") + context.getPackageName());
            // If the built path does not exist, a second fixed prefix plus the package name is
            // used without checking that it exists.
            if (!dataDir.exists()) {
                dataDir = new File(StringDecoder.decode("") + context.getPackageName());
            }
        }
        return dataDir;
    }

    public static void setup(@NonNull Context context, @Nullable String cacheDir) {
        appContext = context;
        cacheDirPath = cacheDir;
    }

    public static File getCrashLogFile() {
        // getCrashDir runs on every call, so the directory is created again if it was removed.
        return new File(getCrashDir(), StringDecoder.decode(""));
    }
}
