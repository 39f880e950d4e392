/*
 * Static helpers for the current process name and for JSON objects. getProcessName keeps its
 * result in a static field. On a miss it looks up this pid among ActivityManager's running
 * processes, then reads the process cmdline file, whose result overrides the first. jsonEquals
 * compares two objects by their serialized text, and mergeJson copies each key of one object into
 * another.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AppInfoUtils {
    public static String processName = null;
    public static String TAG = StringDecoder.decode("");

    public static String getProcessName(Context context) {
        // A cached non-empty name is returned without a system lookup. A null or empty cache runs
        // the full lookup again, so a failed cmdline read is retried on the next call.
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        try {
            int pid = Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(StringDecoder.decode(""));
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The name read from the process cmdline replaces the one found above, or null if it can't be read
        BufferedReader cmdlineReader = null;
        String cmdline;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(StringDecoder.decode("") + Process.myPid() + StringDecoder.decode("")),
                    StringDecoder.decode("")));
            int c;
            StringBuilder builder = new StringBuilder();
            // Reading stops at the first NUL character or at end of stream, so only the text
            // before the first NUL is kept.
            while ((c = cmdlineReader.read()) > 0) {
                builder.append((char) c);
            }
            cmdline = builder.toString();
        } catch (Throwable e) {
            cmdline = null;
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (Exception e) {
                }
            }
        }
        processName = cmdline;
        if (Logger.debug) Logger.logDebug(StringDecoder.decode("") + processName, null);
        return processName;

    }

    public static String selectLabel(boolean p) {
        return p ? StringDecoder.decode("") : StringDecoder.decode("");
    }

    public static boolean jsonEquals(JSONObject obj1, JSONObject obj2) {
        if (obj1 == null || obj2 == null) {
            // When either side is null, the result is true only if both are null.
            return obj1 == obj2 || obj1 != null && obj1.equals(obj2);
        } else {
            // The text form follows key order, so objects holding the same pairs in a different
            // order can compare unequal.
            return obj1.toString().equals(obj2.toString());
        }
    }

    public static JSONObject mergeJson(JSONObject dest, JSONObject src) {
        try {
            Iterator<String> scrKeys = src.keys();
            String key;
            while (scrKeys.hasNext()) {
                key = scrKeys.next();
                // Values from src overwrite existing keys in dest. dest is changed in place and
                // returned. A JSONException stops the loop partway and leaves the keys already
                // copied.
                dest.put(key, src.opt(key));
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return dest;
    }

}
