/*
 * Builds one OkHttpClient from Builder timeouts and hands it to the GET and POST request objects
 * this class creates. It also sets up the shared RemoteConfigManager singleton once, under its
 * lock, and then starts a remote config fetch depending on which process is running. Builder
 * setters turn each duration into whole milliseconds through toTimeoutMillis before build() passes
 * the Builder to the private constructor.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

import app.config2.ConfigManager;
import app.config2.ConfigProvider;
import app.config2.HostRedirectInterceptor;
import app.config2.RemoteConfigManager;
import app.config2.RemoteConfigStore;
import app.crypto2.StringDecoder;
import app.download.file.ApiRequest;
import app.download.file.UrlRequestTask;
import okhttp3.OkHttpClient;
import app.text.StringAppender;
import app.util.debug.Logger;
import app.util.debug.ProcessUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class DownloadManager {
    /**
     * Built once in the constructor and shared by every request object that newGetRequest and
     * newPostRequest return.
     */
    public OkHttpClient client;

    private DownloadManager(Builder builder) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Builder fields already hold milliseconds, either the 10000 defaults or values converted
        // by toTimeoutMillis, so MILLISECONDS is the unit here.
        clientBuilder.connectTimeout(builder.connectTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(builder.writeTimeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(builder.readTimeout, TimeUnit.MILLISECONDS);
        if (builder.gzipEnabled) {
            HostRedirectInterceptor hostInterceptor = new HostRedirectInterceptor();
            // interceptors() is OkHttp's application-level list, so the interceptor sees each call
            // once rather than once per network hop.
            clientBuilder.interceptors().add(hostInterceptor);
        }

        this.client = clientBuilder.build();
    }

    public UrlRequestTask newGetRequest() {
        return new UrlRequestTask(client);
    }

    public ApiRequest newPostRequest() {
        return new ApiRequest(client);
    }

    /**
     * filterEnabled and provider are overwritten on every call, even after setup is done; the
     * block below runs only for the first caller.
     */
    public void initialize(Context ctx, boolean fetchEnabled, boolean filterEnabled, ConfigProvider provider) {
        RemoteConfigManager.getInstance().filterEnabled = filterEnabled;
        RemoteConfigManager.getInstance().provider = provider;

        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        boolean inMainProcess = ProcessUtil.isMainProcess(ctx);
        // One-time setup of the shared config manager; saved state is only read in the main process
        synchronized (manager) {
            // After the first call sets initialized, later calls keep the first context, process
            // flag and store, even if they pass a different context.
            if (!manager.initialized) {
                manager.context = ctx;
                manager.mainProcess = inMainProcess;
                manager.store = new RemoteConfigStore(ctx, inMainProcess);
                if (inMainProcess) {
                    SharedPreferences prefs = manager.context.getSharedPreferences(RemoteConfigManager.PREFS_NAME, Context.MODE_PRIVATE);
                    // Saved counters are read only in the main process; other processes keep the
                    // manager's existing values.
                    manager.fetchCount = prefs.getInt(StringDecoder.decode(""), 0);
                    // 19700101000L is the default used when nothing has been saved yet.
                    manager.lastFetchTime = prefs.getLong(StringDecoder.decode(""), 19700101000L);
                }
                Logger.log(RemoteConfigManager.TAG,
                        StringDecoder.decode("") + inMainProcess + StringDecoder.decode("") + manager.fetchCount
                        + StringDecoder.decode("") + manager.lastFetchTime);
                manager.configManager = ConfigManager.getInstance(manager.context);
                manager.initialized = true;
            }
        }

        String procName = ProcessUtil.getProcessName(ctx);
        // A null process name counts as having no suffix.
        boolean hasProcessSuffix = procName != null && (procName.endsWith(ProcessUtil.firstProcessSuffix) || procName.endsWith(ProcessUtil.secondProcessSuffix));
        // && binds tighter than ||, so this means hasProcessSuffix || (not main && fetchEnabled);
        // a suffixed process fetches even when fetchEnabled is false.
        if (hasProcessSuffix || !ProcessUtil.isMainProcess(ctx) && fetchEnabled) {
            ConfigManager.getInstance(ctx).loadLastFetchTime();
            ConfigManager.getInstance(ctx).maybeFetch();
        }

        boolean mainProcess = ProcessUtil.isMainProcess(ctx);

        // The main process always reaches the fetch below, whatever fetchEnabled is; every other
        // process stops here.
        if (!mainProcess) {
            return;
        }

        ConfigManager.getInstance(ctx).loadLastFetchTime();
        ConfigManager.getInstance(ctx).maybeFetch();
    }

    public static final class Builder {

        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;
        public boolean gzipEnabled;

        public Builder() {
            this.gzipEnabled = true;
            new ArrayList<>();
            // Defaults are 10000 ms for each of the three timeouts, with the interceptor flag on.
            this.connectTimeout = 10000;
            this.readTimeout = 10000;
            this.writeTimeout = 10000;
        }

        /**
         * Rejects a negative timeout, a null unit, a result over Integer.MAX_VALUE ms, and a
         * positive timeout that rounds down to 0 ms; for example, 500 microseconds gives toMillis
         * 0 and throws, while 0 seconds returns 0.
         */
        public static int toTimeoutMillis(String name, long timeout, TimeUnit unit) {
            if (timeout < 0) throw new IllegalArgumentException(StringAppender.end("", StringAppender.begin(name)));
            if (unit == null) throw new NullPointerException(StringDecoder.decode(""));
            long millis = unit.toMillis(timeout);
            if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException(StringAppender.end("", StringAppender.begin(name)));
            if (millis == 0 && timeout > 0) throw new IllegalArgumentException(StringAppender.end("", StringAppender.begin(name)));
            return (int) millis;
        }

        /**
         * Each call builds a new manager with its own OkHttpClient.
         */
        public DownloadManager build() {
            return new DownloadManager(this);
        }

        public Builder setConnectTimeout(long timeout, TimeUnit unit) {
            this.connectTimeout = toTimeoutMillis(StringDecoder.decode(""), timeout, unit);
            return this;
        }

        public Builder setReadTimeout(long timeout, TimeUnit unit) {
            this.readTimeout = toTimeoutMillis(StringDecoder.decode(""), timeout, unit);
            return this;
        }

        public Builder setWriteTimeout(long timeout, TimeUnit unit) {
            this.writeTimeout = toTimeoutMillis(StringDecoder.decode(""), timeout, unit);
            return this;
        }
    }
}
