/*
 * Captures the main looper thread's current stack as JSON. The object holds a decoded marker set
 * to 1 and one string field with every frame in getStackTrace order, innermost first. Each frame's
 * class, method, file name and line number are joined with decoded separators.
 */
package app.anr;

import android.os.Looper;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主线程堆栈快照
 */
@SuppressWarnings("ALL")
public class MainThreadDump {

    public static JSONObject capture() throws JSONException {
        StackTraceElement[] stackTrace = Looper.getMainLooper().getThread().getStackTrace();
        JSONObject stack = new JSONObject();
        stack.put(StringDecoder.decode(""), 1);
        String causeT = StringDecoder.decode("");
        StringBuilder cause = new StringBuilder();

        for (StackTraceElement element : stackTrace) {
            String c = element.getClassName();
            cause.append(StringDecoder.decode("")).append(c).append(StringDecoder.decode(""))
                    .append(element.getMethodName()).append(StringDecoder.decode("")).append(element.getFileName()).
                    append(StringDecoder.decode("")).append(element.getLineNumber()).append(StringDecoder.decode(""));

        }
        stack.put(causeT, cause.toString());
        return stack;
    }
}
