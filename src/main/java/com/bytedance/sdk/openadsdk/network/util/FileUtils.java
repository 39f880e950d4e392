/*
 * Locates cache directories and reads streams into strings. The context stored by setContext backs
 * getDefaultCacheDir, so it must be set before getAppCacheDir is called, or before getOrCreateDir
 * is called with a null parent. Those two methods create and return a directory only when both
 * storage-state checks pass; otherwise they return null. If reading the storage state throws, the
 * availability check falls back to the reflective volume scan in StorageVolumeHelper.
 */
package com.bytedance.sdk.openadsdk.network.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.util3.Logger;
import app.crypto2.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

public class FileUtils {
    public static Context context;

    public static void setContext(Context context) {
        Objects.requireNonNull(context);
        FileUtils.context = context;
    }

    public static File getCacheDirectory(Context context) {
        File appCacheDir = context.getExternalCacheDir();
        // Prefers the external cache directory and falls back to the internal one when
        // getExternalCacheDir returns null.
        return appCacheDir == null ? context.getCacheDir() : appCacheDir;
    }

    public static boolean isExternalStorageAvailable() {
        boolean bs = false;
        try {
            String es = Environment.getExternalStorageState();
            // Either of two state values counts as available; any other value leaves bs false. The
            // volume helper is consulted only when the state lookup throws, not when it returns an
            // unmatched value.
            if (StringDecoder.decode("").equals(es) || StringDecoder.decode("").equals(es)) {
                bs = true;
            }
        } catch (Exception e) {
            // Fall back to querying the storage volumes directly
            bs = StorageVolumeHelper.getInstance().isSdCardMounted();
        }

        return bs;
    }

    public static boolean isExternalStorageMounted() {
        try {
            return StringDecoder.decode("").equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public static File getDefaultCacheDir() {
        return getCacheDirectory(context);
    }

    public static File getAppCacheDir() {
        // Both checks must pass. A state accepted by the looser availability test but not by the
        // mounted test still yields null.
        if (isExternalStorageAvailable() && isExternalStorageMounted()) {
            File dir = new File(getDefaultCacheDir(), StringDecoder.decode(""));
            makeSureDirExists(dir);
            return dir;
        }
        return null;
    }

    public static File getOrCreateDir(File parent, String dirName) {
        if (isExternalStorageAvailable() && isExternalStorageMounted() && !TextUtils.isEmpty(dirName)) {
            // A null parent places the directory under the default cache directory, which depends
            // on the static context.
            File dir = new File(parent == null ? getDefaultCacheDir() : parent, dirName);
            makeSureDirExists(dir);
            return dir;
        }
        return null;
    }

    public static void makeSureDirExists(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String readStreamToString(InputStream is) {
        String result;
        BufferedReader br = null;

        try {
            StringBuilder sb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            // readLine strips line terminators and the loop appends lines with no separator, so a
            // stream holding "a\nb" becomes "ab". An empty stream returns "".
            if ((line = br.readLine()) != null) {
                for (sb.append(line); (line = br.readLine()) != null; sb.append(line)) {
                }
            }

            result = sb.toString();
            return result;
        } catch (Throwable e) {
            Logger.debugWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable e) {
                Logger.debugWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }

            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable e) {
                Logger.debugWithThrowable(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }

        }

        // Reached only when reading throws. By then the finally block has already closed both the
        // reader and the stream. The null return distinguishes this failure from an empty stream,
        // which returns "".
        result = null;
        return result;
    }

    public FileUtils() {
    }
}
