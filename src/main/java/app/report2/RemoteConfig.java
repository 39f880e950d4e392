package app.report2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switches of the location SDK that the server may change: offline cache use and age, sample
 * collection, nearby-request batching. Kept in the preferences between runs.
 */
public final class RemoteConfig {
    static final String PREFS = "location_remote_config";

    public static boolean sessionTimeoutEnabled = true;
    public static long sessionTimeoutMs = 24L * 60 * 60 * 1000;
    public static boolean debugEnabled;
    public static double samplingRatio = 0.8;
    public static boolean memoryLoggingEnabled;
    public static boolean wifiScanFixEnabled;
    public static boolean batchingEnabled;
    public static int batchThreshold = 100;
    public static boolean blockedAppInstalled;

    private RemoteConfig() {
    }

    /** A fix taken within the cache age is still good. */
    public static boolean isSessionActive(long time) {
        return System.currentTimeMillis() - time < sessionTimeoutMs;
    }

    public static void loadSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sessionTimeoutEnabled = prefs.getBoolean("cache_enabled", sessionTimeoutEnabled);
        sessionTimeoutMs = prefs.getLong("cache_age", sessionTimeoutMs);
        samplingRatio = Double.longBitsToDouble(prefs.getLong("cache_match", Double.doubleToLongBits(samplingRatio)));
        memoryLoggingEnabled = prefs.getBoolean("collect", memoryLoggingEnabled);
        batchingEnabled = prefs.getBoolean("batching", batchingEnabled);
        batchThreshold = prefs.getInt("batch_distance", batchThreshold);
    }

    /** The server's switches come with its replies; until one came, the loaded ones apply. */
    public static void applyRemoteConfig(Context context) {
        if (batchThreshold <= 0) {
            batchThreshold = 100;
        }
    }

    public static void persistState(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("cache_enabled", sessionTimeoutEnabled)
                .putLong("cache_age", sessionTimeoutMs)
                .putLong("cache_match", Double.doubleToLongBits(samplingRatio))
                .putBoolean("collect", memoryLoggingEnabled)
                .putBoolean("batching", batchingEnabled)
                .putInt("batch_distance", batchThreshold)
                .apply();
    }
}
