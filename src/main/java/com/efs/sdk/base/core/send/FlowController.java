/*
 * Enforces byte quotas per time window on outgoing logs, using counters kept in SharedPreferences
 * named after the app id. allow calls checkLimit for each interval entry, with the current
 * environment state as the region. checkLimit reads the stored byte totals for the keys from
 * buildKeys and compares them to a limit taken from remote config or the defaults. All writes go
 * through handleMessage on the worker looper: message 0 adds a byte count to every key, and
 * message 1 zeroes a window's counters once its interval has passed. prefs and editor are created
 * lazily and shared by both paths.
 */
package com.efs.sdk.base.core.send;

import static app.crypto2.StringDecoder.decode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.text.StringAppender;

import com.efs.sdk.base.core.config.env.EnvProvider;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.stats.HailStorm;
import com.efs.sdk.base.core.config.remote.ConfigManager;
import com.efs.sdk.base.core.util.FileUtil;
import com.efs.sdk.base.core.util.Logger;
import com.efs.sdk.base.core.util.PathUtils;
import com.efs.sdk.base.core.util.thread.WorkerThreadHolder;
import com.efs.sdk.base.newsharedpreferences.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowController extends Handler {

    /**
     * Window lengths in milliseconds, keyed by limit key: 300,000 (5 min), 3,600,000 (1 h) and
     * 86,400,000 (24 h). Each limit key also prefixes every counter key built for its window.
     */
    private final static Map<String, Long> intervals = new HashMap<String, Long>(3) {{
        put(decode(""), 5 * 60 * 1000L);
        put(decode(""), 60 * 60 * 1000L);
        put(decode(""), 24 * 60 * 60 * 1000L);
    }};

    /**
     * Fallback byte limits per limit key, used by getLimit when the remote config has no usable
     * value: 1,048,576, 1,048,576 and 2,097,152 bytes.
     */
    private static final Map<String, Long> defaultValues = new HashMap<String, Long>(3) {{
        put(decode(""), 1 * 1024 * 1024L);
        put(decode(""), 1 * 1024 * 1024L);
        put(decode(""), 2 * 1024 * 1024L);
    }};

    private volatile SharedPreferences prefs;
    private volatile SharedPreferences.Editor editor;
    /**
     * Reports already made per counter key by countFailure; message 1 clears it whenever a window
     * resets.
     */
    private Map<String, AtomicInteger> counters = new ConcurrentHashMap<>(5);
    private Context context;
    private String appId;

    /**
     * Holder idiom: the instance is built on first access, which runs the constructor, so
     * ControllerCenter's global env must already be set by then.
     */
    public static final class SingletonHolder {
        private static final FlowController instance = new FlowController();

        public static FlowController getInstance() {
            return instance;
        }
    }

    public static FlowController getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Any failure is logged and swallowed, leaving prefs or editor null; every caller checks for
     * null afterwards instead of catching.
     */
    private void initPrefsSafely() {
        try {
            initPrefs();
        } catch (Throwable throwable) {
            Logger.error(decode(""), decode(""), throwable);
        }
    }

    /**
     * Double-checked creation under the class lock. The volatile fields make a published prefs
     * visible both to the thread calling allow and to the worker thread. appId must be non-null; a
     * null value throws here and is caught by initPrefsSafely.
     */
    private void initPrefs() {
        if (prefs == null) {
            synchronized (FlowController.class) {
                if (prefs == null) {
                    String preferName = appId.toLowerCase() + decode("");
                    prefs = SharedPreferencesUtils.getSharedPreferences(context, preferName);
                }
            }
        }
        if (editor == null) {
            synchronized (FlowController.class) {
                if (editor == null) {
                    editor = prefs.edit();
                }
            }
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Message 0 records sent bytes: obj is the log type and arg1 the byte count, and the
            // region is the current environment state. For each window it stamps a start time if
            // none is stored, then adds the count to each key from buildKeys. Example: a stored
            // 400,000 plus an arg1 of 50,000 gives 450,000 for every matching key.
            case 0: {
                initPrefsSafely();
                if (prefs == null) {
                    Logger.warn(decode(""), decode(""), null);
                    return;
                }
                if (editor == null) {
                    Logger.warn(decode(""), decode(""), null);
                    return;
                }
                // String.valueOf turns a null obj into the text "null" instead of failing.
                String key = String.valueOf(msg.obj);
                long bytes = msg.arg1;
                String subKey = EnvProvider.getInstance().getState();

                for (String limitKey : intervals.keySet()) {
                    String keyInterval = decode("").concat(String.valueOf(limitKey));
                    if (!prefs.contains(keyInterval)) {
                        editor.putLong(keyInterval, System.currentTimeMillis());
                    }
                    for (String key_k : buildKeys(limitKey, key, subKey)) {
                        long bytesWrote = prefs.getLong(key_k, 0);
                        editor.putLong(key_k, bytesWrote + bytes);
                    }
                }

                // apply writes asynchronously; all the puts from the loop above are committed
                // together.
                editor.apply();
                break;
            }
            // Message 1 resets one window: obj is the limit key and arg1 the interval in ms. The
            // elapsed time is checked again here because checkLimit may post several resets for
            // one window; once the first updates the timestamp, the rest fall below the interval
            // and do nothing.
            case 1: {
                String limitKey = String.valueOf(msg.obj);
                long interval = msg.arg1;

                initPrefsSafely();
                if (prefs == null) {
                    Logger.warn(decode(""), decode(""), null);
                    return;
                }
                if (editor == null) {
                    Logger.warn(decode(""), decode(""), null);
                    return;
                }
                String key = decode("").concat(limitKey);
                // A missing timestamp defaults to now, giving an elapsed time of 0, so no reset
                // happens before message 0 has stamped the window.
                long prevTimestamp = prefs.getLong(key, System.currentTimeMillis());
                if (Math.abs(System.currentTimeMillis() - prevTimestamp) >= interval) {
                    // Iterates over a copy of getAll while the editor is being changed.
                    Map<String, ?> map = new HashMap(prefs.getAll());
                    for (String k : map.keySet()) {
                        // Every stored key starting with the limit key is zeroed, which covers the
                        // bare key and all the per-type and per-region variants from buildKeys.
                        if (k.startsWith(limitKey)) {
                            editor.putLong(k, 0);
                        }
                    }
                    editor.putLong(key, System.currentTimeMillis());
                    editor.apply();
                    // Clearing the report counts lets countFailure report again in the new window.
                    counters.clear();
                }
                break;
            }
            default: {
                Logger.warn(decode(""), decode("") + msg.what + decode(""), null);
            }
        }
    }

    /**
     * Using the worker looper serializes every handleMessage call on that thread. Creation also
     * deletes the file at the flow path if it exists.
     */
    private FlowController() {
        super(WorkerThreadHolder.worker.getLooper());
        this.context = ControllerCenter.getGlobalEnvStruct().mAppContext;
        this.appId = ControllerCenter.getGlobalEnvStruct().getAppid();
        initPrefsSafely();
        File file = PathUtils.getFlowFile(ControllerCenter.getGlobalEnvStruct().mAppContext, ControllerCenter.getGlobalEnvStruct().getAppid());
        if (file.exists()) {
            FileUtil.deleteFile(file);
        }
    }

    /**
     * Returns false when prefs is unavailable or when any built key would exceed its limit. An
     * elapsed interval only posts a reset to the worker, so the comparison below still uses the
     * old totals until that reset runs. Math.abs also treats a clock that moved backwards by more
     * than the interval as elapsed.
     */
    private boolean checkLimit(@NonNull String limitKey, long interval, @NonNull String logType, @NonNull String region, long bytes) {
        initPrefsSafely();
        if (prefs == null) {
            Logger.warn(decode(""), decode(""), null);
            return false;
        } else {
            List<String> keys = buildKeys(limitKey, logType, region);
            Map<String, String> limits = ConfigManager.getInstance().getConfigMap();
            for (String key : keys) {
                long prevTime = prefs.getLong(decode("").concat(String.valueOf(limitKey)), System.currentTimeMillis());
                if (Math.abs(System.currentTimeMillis() - prevTime) > interval) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = limitKey;
                    // Interval values fit in an int: the largest, 86,400,000, is below
                    // 2,147,483,647.
                    msg.arg1 = Long.valueOf(interval).intValue();
                    sendMessage(msg);
                }

                long limit = getLimit(limits, limitKey, key);
                long bytesWrote = prefs.getLong(key, 0);
                // Example: with a limit of 1,048,576 and 1,000,000 stored, a request of 40,000
                // gives 1,040,000 and passes; a request of 60,000 gives 1,060,000 and fails.
                if (bytesWrote + bytes <= limit) {
                    continue;
                }
                String limitMsg = new StringBuilder(decode("")).append(key).append(decode("")).append(limit).append(decode("")).append(bytesWrote).append(decode("")).append(bytes).toString();
                Logger.debug(decode(""), limitMsg);
                // The first key over its limit ends the check; later keys are not examined.
                countFailure(key);
                return false;
            }
            return true;
        }
    }

    /**
     * Reports a limit hit to HailStorm while the key's count is at most 10. The count becomes 1
     * after the first report, so a key is reported up to 11 times per window. One particular key
     * is also reported as a total limit hit.
     */
    private void countFailure(String key) {
        // report at most a limited number of times per key
        if (!counters.containsKey(key) || (counters.get(key) == null || counters.get(key).get() <= 10)) {

            HailStorm.SingletonHolder.getInstance().reportFlowLimit(ConfigManager.getInstance().config.version, key);
            if (key.equals(decode(""))) {
                HailStorm.SingletonHolder.getInstance().reportTotalFlowLimit(ConfigManager.getInstance().config.version);
            }
            if (!counters.containsKey(key)) {
                counters.put(key, new AtomicInteger());
            }
            counters.get(key).incrementAndGet();
        }
    }

    /**
     * Starts from the default for the limit key. The config value stored under the full key
     * replaces it when present, non-empty and parseable as a long; a parse failure is logged and
     * keeps the default.
     */
    private static long getLimit(Map<String, String> limits, @NonNull String limitKey, @NonNull String key) {
        long limit = defaultValues.get(limitKey);
        if (limits != null) {
            if (limits.containsKey(key)) {
                if (!TextUtils.isEmpty(limits.get(key))) {
                    try {
                        limit = Long.parseLong(limits.get(key));
                    } catch (Throwable throwable) {
                        Logger.warn(decode(""), decode(""), throwable);
                    }
                }
            }
        }
        return limit;
    }

    /**
     * Builds the bare limit key, then variants suffixed with the log type, the region, and both.
     * The region-only key is skipped when the region equals one excluded value, but the combined
     * key is still added whenever both parts are non-empty. Example: a log type plus an accepted
     * region gives four keys.
     */
    private static List<String> buildKeys(String limitKey, String logType, String region) {
        List<String> keys = new ArrayList<>();
        keys.add(limitKey);
        if (!TextUtils.isEmpty(logType)) {
            keys.add(StringAppender.start(limitKey).append(decode("")).append(logType).toString());
        }
        if (!TextUtils.isEmpty(region) && !decode("").equalsIgnoreCase(region)) {
            keys.add(StringAppender.start(limitKey).append(decode("")).append(region).toString());
        }
        if (!TextUtils.isEmpty(logType) && !TextUtils.isEmpty(region)) {
            keys.add(StringAppender.start(limitKey).append(decode("")).append(logType).append(decode("")).append(region).toString());
        }
        return keys;
    }

    /**
     * Checks the windows in the map's iteration order and stops at the first denial, so a denial
     * in any window rejects the log. No bytes are recorded here.
     */
    public final boolean allow(@NonNull String logType, long bytes) {
        boolean result = true;
        String region = EnvProvider.getInstance().getState();
        for (Map.Entry<String, Long> entry : intervals.entrySet()) {
            result = checkLimit(entry.getKey(), entry.getValue(), logType, region, bytes);
            if (!result) {
                break;
            }
        }
        return result;
    }
}
