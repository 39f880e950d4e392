package app.config2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;

import app.util.debug.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

/**
 * Fetches the traffic-control config from the config server (this machine's server_url setting, the
 * code names no address) at most once per interval, stores it and hands it to RemoteConfigManager.
 */
public class ConfigManager {
    static final String KEY_LAST_FETCH = "last_fetch_time";
    static final long MIN_INTERVAL_MILLIS = 60 * 60 * 1000L;

    private static ConfigManager instance;

    private final Context context;
    private final Handler handler;
    public long lastFetchTime;

    private ConfigManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HandlerThread thread = new HandlerThread("traffic-config");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /** Runs work on the config thread, one task after another. */
    public Executor getExecutor() {
        return handler::post;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(RemoteConfigManager.PREFS_NAME, 0);
    }

    public void loadLastFetchTime() {
        lastFetchTime = prefs().getLong(KEY_LAST_FETCH, 0L);
    }

    public void maybeFetch() {
        fetch(false, 0L);
    }

    public void fetch(final boolean force, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!force && System.currentTimeMillis() - lastFetchTime < MIN_INTERVAL_MILLIS) {
                    return;
                }
                fetchNow();
            }
        }, Math.max(0L, delayMillis));
    }

    /** One fetch; the reply's JSON becomes the current config. */
    public boolean fetchNow() {
        HttpURLConnection connection = null;
        try {
            String base = context.getString(com.orange.widget.weibo.R.string.server_url);
            connection = (HttpURLConnection) new URL(base + "traffic/config").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(out);
            }
            String json = out.toString(StandardCharsets.UTF_8.name());
            RemoteConfigManager manager = RemoteConfigManager.getInstance();
            manager.apply(json);
            if (manager.store != null) {
                manager.store.save(json);
            }
            lastFetchTime = System.currentTimeMillis();
            manager.lastFetchTime = lastFetchTime;
            manager.fetchCount++;
            prefs().edit().putLong(KEY_LAST_FETCH, lastFetchTime).apply();
            return true;
        } catch (Exception e) {
            Logger.log(RemoteConfigManager.TAG, "config fetch failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
