package app.report2;

import android.content.Context;
import android.os.Bundle;

import app.location.ext.LocationConfig;

/**
 * Setup of the location SDK: its version and product entry, the request timeout, the locate address
 * and id (both hidden: empty, so the requests take this machine's server_url setting), and the options
 * a client hands over in a Bundle.
 */
public final class ErrorLogger2 {
    public static String version = "5.2";
    public static int defaultRetryCount = 30000;
    public static volatile int requestTimeout = 30000;
    public static String regionCode = "";
    public static String cityCode = "";
    private static ReportTask clientInfo;

    private ErrorLogger2() {
    }

    /** Hands the context to the statistics and the network bookkeeping. */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AnalyticsReporter.context = app;
        ConfigManager.appContext = app;
    }

    public static void prepare(Context context) {
        if (AnalyticsReporter.context == null || ConfigManager.appContext == null) {
            init(context);
        }
    }

    /** The SDK's own product entry: its name, version and the app's key. */
    public static synchronized ReportTask getClientInfo() {
        if (clientInfo == null) {
            try {
                clientInfo = new ReportTask.Builder("location", version, AppInfo.getAppKey(null)).build();
            } catch (LocationException e) {
                return null;
            }
        }
        return clientInfo;
    }

    /** The options in a client's Bundle, by LocationConfig's field names; absent ones keep their defaults. */
    public static LocationConfig parseOptions(Bundle raw) {
        LocationConfig config = new LocationConfig();
        if (raw == null) {
            return config;
        }
        config.intervalMs = raw.getLong("intervalMs", config.intervalMs);
        config.timeout = raw.getLong("timeout", config.timeout);
        config.cacheTimeMs = raw.getLong("cacheTimeMs", config.cacheTimeMs);
        config.gpsEnabled = raw.getBoolean("gpsEnabled", config.gpsEnabled);
        config.cacheEnabled = raw.getBoolean("cacheEnabled", config.cacheEnabled);
        config.useWifi = raw.getBoolean("useWifi", config.useWifi);
        config.includeCells = raw.getBoolean("includeCells", config.includeCells);
        config.useCache = raw.getBoolean("useCache", config.useCache);
        config.sensorsEnabled = raw.getBoolean("sensorsEnabled", config.sensorsEnabled);
        config.killProcessOnStop = raw.getBoolean("killProcessOnStop", config.killProcessOnStop);
        config.forced = raw.getBoolean("forced", config.forced);
        String mode = raw.getString("mode");
        if (mode != null) {
            try {
                config.mode = LocationConfig.LocationMode.valueOf(mode);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return config;
    }
}
