/*
 * Finds the current process name, first by matching Process.myPid() against the ActivityManager's
 * running app processes and otherwise by reading a file whose path is built around the pid. The
 * result is kept in a static cache. isMainProcess treats a name containing a decoded marker as a
 * side process and otherwise compares the name with the package name.
 */
package app.util.debug;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Process name lookup and main process detection.
 */
public class ProcessUtil {

     public static final String TAG =StringDecoder.decode("");
     public static final String KEY =StringDecoder.decode("");
    /** The name suffixes of the app's two side processes. */
    public static final String firstProcessSuffix = StringDecoder.decode("");
    public static final String secondProcessSuffix = StringDecoder.decode("");
    /**
     * Cached process name.
     */
    public static String cachedProcessName = null;

    /**
     * Returns current process name.
     */
    public static String getProcessName(Context context) {
        // Only a non-empty cached name short-circuits, so a null or empty earlier result makes
        // every call repeat the lookup.
        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }
        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // Any exception in this lookup, for example from a missing service or process list, is
            // caught, and the method falls back to reading the file.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    cachedProcessName = process.processName;
                    return cachedProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(StringDecoder.decode("") + Process.myPid() + StringDecoder.decode("")), StringDecoder.decode("")));
            StringBuilder sb = new StringBuilder();
            int c;
            // Reading stops at the end of the stream (-1) or at the first zero character, so a
            // terminating NUL is left out of the name.
            while ((c = reader.read()) > 0) {
                sb.append((char) c);
            }
            processName = sb.toString();
        } catch (Throwable e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        // Whatever the file gave, including null when the read failed, is cached here; an empty or
        // null value is retried on the next call.
        cachedProcessName = processName;
        return processName;
    }

    /**
     * Checks if current process is the main process.
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // The marker check comes first, so a name containing the marker returns false even if it
        // would otherwise match the package name.
        if (processName != null && processName.contains(StringDecoder.decode(""))) {
            return false;
        }
        if (processName != null && processName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
