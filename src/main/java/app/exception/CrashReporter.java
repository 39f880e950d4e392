/*
 * Builds error reports as JSON holding a message and a stack trace, gated by a config flag. In a
 * debuggable app, a reported problem is rethrown as DebugCrashException so it shows up at once.
 * onException forwards to logException with rethrow on. logMessage and logError take their trace
 * from a fresh Throwable.
 */
package app.exception;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import ad.download.action.AppContextProvider;
import app.crypto2.StringDecoder;
import app.download2.AppUtils;
import monitor.ExceptionMonitor;

import org.json.JSONObject;

public class CrashReporter implements ExceptionMonitor {

    /**
     * Holder idiom: the instance is created on first access to SingletonHolder, and class
     * initialisation makes that thread-safe.
     */
    public static class SingletonHolder {
        public static CrashReporter instance = new CrashReporter();
    }

    @Override
    public void onException(Throwable throwable, String message) {
        logException(true, throwable, message);
    }

    /**
     * When shouldRethrow is true and the app is debuggable, this throws before any report is
     * built.
     */
    public void logMessage(boolean shouldRethrow, String message) {
        if (isDisabled()) return;
        if (shouldRethrow) {
            rethrowIfDebug(new RuntimeException(message));
        }
        JSONObject report = new JSONObject();
        AppUtils.putSafely(report, StringDecoder.decode(""), message);
        AppUtils.putSafely(report, StringDecoder.decode(""), getStackTraceSafe(new Throwable()));
        // the report is assembled but not handed on
        AppContextProvider.getCore();
        StringDecoder.decode("");
    }

    /**
     * A null throwable is replaced by a new one, so the trace points at this call. An empty
     * message falls back to the throwable's own message.
     */
    public void logException(boolean shouldRethrow, Throwable throwable, String message) {
        if (isDisabled()) return;
        Throwable t = throwable != null ? throwable : new Throwable();
        if (shouldRethrow) rethrowIfDebug(t);
        JSONObject report = new JSONObject();
        AppUtils.putSafely(report, StringDecoder.decode(""),
                TextUtils.isEmpty(message) ? t.getMessage() : message);
        AppUtils.putSafely(report, StringDecoder.decode(""), Log.getStackTraceString(t));
        AppContextProvider.getCore();
        StringDecoder.decode("");
    }

    /**
     * Unlike logMessage, this always calls rethrowIfDebug, so in a debuggable app every call
     * throws.
     */
    public void logError(String message) {
        if (isDisabled()) return;
        rethrowIfDebug(new RuntimeException(message));
        JSONObject report = new JSONObject();
        AppUtils.putSafely(report, StringDecoder.decode(""), message);
        AppUtils.putSafely(report, StringDecoder.decode(""), getStackTraceSafe(new Throwable()));
        AppContextProvider.getCore();
        StringDecoder.decode("");
    }

    /**
     * A null context makes getApplicationInfo throw; that is caught, and the app then counts as
     * not debuggable.
     */
    public final void rethrowIfDebug(Throwable throwable) {
        Context ctx = AppContextProvider.getContext();
        boolean debuggable = false;
        try {
            debuggable = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignored) {
        }
        if (debuggable) {
            throw new DebugCrashException(throwable);
        }
    }

    /**
     * A missing flag defaults to 1, which means enabled; any other value, such as 0, turns
     * reporting off.
     */
    public final boolean isDisabled() {
        JSONObject config = AppContextProvider.getConfig();
        return config.optInt(StringDecoder.decode(""), 1) != 1;
    }

    /**
     * Returns null instead of throwing, and the caller stores that null.
     */
    private String getStackTraceSafe(Throwable t) {
        try {
            return Log.getStackTraceString(t);
        } catch (Exception e) {
            return null;
        }
    }
}
