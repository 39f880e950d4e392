/*
 * Keeps the SDK's current remote config in memory and runs its loading, refreshing, saving and
 * change notification as messages on one Handler bound to the worker looper, so handleMessage
 * steps run one at a time on that thread. scheduleRefresh queues a load from the local store (what
 * 0) and, after refreshDelay, a refresh that only goes ahead when the last refresh is old enough
 * (what 2). onVersionUpdate queues a refresh (what 1) for a higher server version, and what 3
 * saves. A fetched or stored config replaces the config field only when its version is strictly
 * higher; it is then notified to env callbacks, reporter observers and the one-shot per-key
 * callbacks.
 */
package com.efs.sdk.base.core.config.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.efs.sdk.base.IConfigRefreshAction;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.send.ProcessLock;
import com.efs.sdk.base.core.util.Log2;
import com.efs.sdk.base.core.util.thread.WorkerThreadHolder;
import com.efs.sdk.base.observer.IConfigCallback;
import com.efs.sdk.base.observer.IEfsReporterObserver;

import app.crypto2.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public final class ConfigManager implements Handler.Callback {

    public static final Random random = new Random();
    /**
     * Starts as ConfigInfo.create() with version -1, so any stored or fetched config with version
     * 0 or more counts as newer; adoption swaps the whole object rather than editing it.
     */
    public ConfigInfo config;
    /**
     * When null, getRefreshAction falls back to the RemoteConfigFetcher singleton.
     */
    public IConfigRefreshAction refreshAction;
    /**
     * When false, refreshConfig returns before fetching; loading from the store and saving still
     * run.
     */
    public boolean enabled = true;
    /**
     * Each callback maps to the keys it asked for; notifyCallbacks calls each callback once and
     * then clears the map, so a callback hears about later changes only if it is put back.
     */
    public Map<IConfigCallback, String[]> callbackKeys;
    private Handler handler;
    private ConfigStore store;

    /**
     * Delay before the what 2 message, read once from the global env when the singleton is built.
     */
    private long refreshDelay;

    private ConfigManager() {

        callbackKeys = new HashMap<>();
        handler = new Handler(WorkerThreadHolder.worker.getLooper(), this);
        store = new ConfigStore();
        config = ConfigInfo.create();

        refreshDelay = ControllerCenter.getGlobalEnvStruct().configRefreshDelayMills;
    }

    /*
     * Initialization-on-demand holder
     */
    public static final class ConfigManagerHolder {
        /**
         * Built the first time the holder class is used, i.e. the first getInstance call; class
         * initialization makes this happen once even with several calling threads.
         */
        private static final ConfigManager INSTANCE = new ConfigManager();

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }

    public static ConfigManager getInstance() {
        return ConfigManagerHolder.getInstance();
    }

    /**
     * Both messages go through the same queue, so with a non-negative delay the stored config is
     * loaded before the timed refresh check runs.
     */
    public final void scheduleRefresh() {
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessageDelayed(2, refreshDelay);
    }

    /**
     * Requests a config refresh if the given version is newer than the current one.
     *
     * @param newVersion version reported by the server
     */
    public final void onVersionUpdate(int newVersion) {
        // Example: current version 5 and newVersion 5 is logged and dropped, while 6 queues what 1
        // with arg1 6; case 1 compares again because the config may change before the message
        // runs.
        if (newVersion <= this.config.version) {
            Log2.log(StringDecoder.decode(""), StringDecoder.decode("") + newVersion + StringDecoder.decode(""));
            return;
        }
        Message refresh = Message.obtain();
        refresh.arg1 = newVersion;
        refresh.what = 1;
        handler.sendMessage(refresh);
    }

    /**
     * Also deletes a config file before reading the stored refresh timestamp; a missing timestamp
     * or a read failure leaves last at 0, which makes the config stale.
     */
    private boolean isStale() {
        ConfigStore.deleteConfigFile();

        long last = 0;
        try {
            store.ensureStorage();
            if (store.preferences != null) {
                last = store.preferences.getLong(StringDecoder.decode(""), 0);
            }
        } catch (Throwable ignore) {
        }

        // Eight hours is 28,800,000 ms, e.g. a timestamp 1,000 ms old gives false, one 28,800,000
        // ms old gives true.
        return System.currentTimeMillis() - last >= 8 * 60 * 60 * 1000;
    }

    @Override
    public final boolean handleMessage(@NonNull Message message) {
        switch (message.what) {
            // When the legacy file is deleted, loading is skipped and what 1 is sent with arg1 0;
            // case 1 then refreshes only while the current version is still -1.
            case 0: {
                boolean deleted = ConfigStore.deleteLegacyConfigFile();
                Log2.log(StringDecoder.decode(""), StringDecoder.decode("") + deleted);
                if (deleted) {
                    handler.sendEmptyMessage(1);
                    return true;
                }

                // Load the stored config.
                ConfigInfo configInfo = null;
                // Rebuilds a ConfigInfo from every non-empty string preference, with the version
                // read separately and defaulting to -1.
                store.ensureStorage();
                if (store.preferences != null) {
                    ConfigInfo info = ConfigInfo.create();
                    info.version = store.preferences.getInt(StringDecoder.decode(""), -1);

                    Set<String> keys = store.preferences.getAll().keySet();
                    Map<String, String> dict = new HashMap<>();
                    for (String key : keys) {
                        String value = store.preferences.getString(key, "");
                        if (!TextUtils.isEmpty(value)) {
                            dict.put(key, value);
                        }
                    }
                    // update keeps dict as rawConfig, rebuilds weights, and changes path or host
                    // only when their keys have non-empty values.
                    info.update(dict);

                    configInfo = info;

                }

                // configInfo stays null only when the store has no preferences.
                if (configInfo == null) {
                    Log2.log(StringDecoder.decode(""), StringDecoder.decode(""));
                } else if (isNotNewer(configInfo)) {
                    Log2.log(StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    this.config = configInfo;
                    StringBuilder notify = new StringBuilder(StringDecoder.decode(""));
                    // Notify version change
                    if (-1 != this.config.version) {
                        // Observers are told first, then the per-key callbacks on the main thread;
                        // nothing is saved here because the data already came from the store.
                        notifyConfigChange();
                        notify.append("");
                        notifyCallbacks();
                    }
                    Log2.log(StringDecoder.decode(""), notify.toString());
                }
                return true;
            }
            case 1: {
                // Rechecked here because a message handled earlier may already have adopted a
                // config at or above this version.
                int newVersion = message.arg1;
                if (newVersion <= this.config.version) {
                    Log2.log(StringDecoder.decode(""), StringDecoder.decode("") + newVersion
                            + StringDecoder.decode(""));
                    Log2.log(StringDecoder.decode(""), StringDecoder.decode("") + this.config.version
                            + StringDecoder.decode("") + newVersion
                            + StringDecoder.decode(""));
                    return true;
                }

                refreshConfig();
                return true;
            }
            case 2: {
                // A process that is not ready skips the timed refresh, and the shown code does not
                // schedule it again.
                if (!ProcessLock.SingletonHolder.getInstance().isReady()) {
                    return true;
                }

                if (!isStale()) {
                    Log2.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    return true;
                }

                refreshConfig();
                return true;
            }
            // Save request, sent again by persistConfig after each failed save.
            case 3:
                persistConfig();
                return true;
        }

        // Unknown message codes are still reported as handled.
        return true;
    }

    /**
     * Runs the refresh action on the calling thread; an empty response, including the fetcher's
     * offline or failed result, ends here without a retry.
     */
    private void refreshConfig() {
        if (!ProcessLock.SingletonHolder.getInstance().isReady()) {
            Log2.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        if (!this.enabled) {
            Log2.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        // Blocking call: the default fetcher may make up to three HTTP attempts, and other queued
        // messages wait meanwhile.
        String resp = getRefreshAction().refresh();

        Log2.log(StringDecoder.decode(""), StringDecoder.decode("") + resp);

        if (TextUtils.isEmpty(resp)) {
            return;
        }

        applyRefreshedConfig(resp);

    }

    /**
     * A false result or any exception queues what 3 after 3000 ms, and this repeats for as long as
     * saving fails; each retry saves whatever config is current at that time.
     */
    private void persistConfig() {
        boolean saved = false;
        try {
            saved = store.saveConfig(config);
        } catch (Throwable ignore) {
        }

        // retry after 3s
        if (!saved) {
            handler.sendEmptyMessageDelayed(3, 3000);
        }
    }

    @NonNull
    private IConfigRefreshAction getRefreshAction() {
        return refreshAction == null ? RemoteConfigFetcher.getInstance() : refreshAction;
    }

    /**
     * Returns true when the candidate should be rejected, e.g. current 3 with candidate 3 gives
     * true, while candidate 4 logs both versions and gives false.
     */
    private boolean isNotNewer(ConfigInfo info) {
        if (this.config.version >= info.version) {
            return true;
        }

        StringBuilder buffer = new StringBuilder(
                StringDecoder.decode(""));
        buffer.append(this.config.version).append("");
        buffer.append(info.version).append("");
        String message = buffer.toString();
        Log2.log(StringDecoder.decode(""), message);
        return false;
    }

    /**
     * true joins a decoded prefix to the path, false joins host and path; any result not starting
     * with "http" gets the resource string plus "apm" put in front, e.g. an empty host with path
     * "/p" becomes that string + "apm/p".
     */
    public final String buildConfigUrl(boolean builder) {
        String url = builder ? StringDecoder.decode("") + this.config.path
                : this.config.host + this.config.path;
        // A hidden host comes back empty: this machine's replacement server (the server_url setting) stands in.
        return url.startsWith("http") ? url : ControllerCenter.getGlobalEnvStruct().mAppContext
                .getString(com.orange.widget.weibo.R.string.server_url) + "apm" + url;
    }

    /**
     * A parse failure queues what 1 after 3000 ms with arg1 0, which case 1 acts on only while the
     * current version is below 0, so this retry matters only before any config is adopted.
     */
    public final void applyRefreshedConfig(String resp) {
        ConfigInfo configInfo = ConfigInfo.create();
        if (!ConfigRules.applyConfig(resp, configInfo)) {
            handler.sendEmptyMessageDelayed(1, 3000);
            return;
        }
        if (!isNotNewer(configInfo)) {
            this.config = configInfo;
            // Saved before notifying, so listeners read a config that has already been written, or
            // else queued for retry.
            persistConfig();
            // Notify observers and callbacks of the change.
            notifyConfigChange();
            notifyCallbacks();
        }
    }

    /**
     * Each env callback registered under 1 gets a Pair of a message whose obj is rawConfig as JSON
     * text and an empty reply message; both are recycled after onReceiveValue returns, so
     * callbacks must not keep them.
     */
    private void notifyConfigChange() {
        try {
            for (ValueCallback callback : ControllerCenter.getGlobalEnvStruct().getCallback(1)) {
                Message configChange = Message.obtain(null, 1, new JSONObject(config.rawConfig).toString());
                Message replyMessage = Message.obtain();
                callback.onReceiveValue(new Pair<>(configChange, replyMessage));

                // Return the messages to the pool.
                configChange.recycle();
                replyMessage.recycle();
            }

            for (IEfsReporterObserver observer : ControllerCenter.getGlobalEnvStruct().getEfsReporterObservers()) {
                observer.onConfigChange();
            }
        } catch (Throwable throwable) {
            // Any exception stops the rest of the callbacks and observers and is only logged.
            Log2.logError(StringDecoder.decode(""),
                    StringDecoder.decode(""), throwable);
        }
    }

    /**
     * Runs on the main thread and reads config when the runnable runs, not when it is posted; a
     * callback with null or no keys gets an empty map, and keys missing from rawConfig are left
     * out.
     */
    public final void notifyCallbacks() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                try {
                    for (IConfigCallback callback : callbackKeys.keySet()) {
                        String[] keys = callbackKeys.get(callback);
                        HashMap<String, String> configMap = new HashMap<>();
                        if (keys != null && keys.length != 0) {
                            for (String key : keys) {
                                if (config.rawConfig.containsKey(key)) {
                                    // getConfigMap copies the whole raw map on every call, twice
                                    // for each matched key here.
                                    configMap.put(key, getConfigMap().get(key));
                                    Log2.log(StringDecoder.decode(""), new StringBuilder(
                                            StringDecoder.decode("")).append(key)
                                            .append(StringDecoder.decode("")).append(getConfigMap().get(key))
                                            .toString());
                                }
                            }
                        }
                        callback.onChange(configMap);
                    }
                    // If any callback throws, the remaining callbacks are skipped and the map is
                    // not cleared.
                    callbackKeys.clear();
                } catch (Throwable ignored) {
                }
            }
        });

    }

    /**
     * Returns a new HashMap, so changes by the caller do not reach config.rawConfig.
     */
    public final Map<String, String> getConfigMap() {
        Map<String, String> map = new HashMap<>(config.rawConfig);
        return map;
    }

}
