/*
 * Resolves download settings per task id. Each instance wraps a task's JSON, either parsed from
 * the task's memory string or bound directly. Typed getters fall back to the app-wide settings
 * object when a name is missing there or is forced by the global override config. Instances are
 * cached by id in a lock-guarded IntKeyMap, fronted by an unlocked single-entry current reference.
 * The static disabled, global and local state comes from loadGlobal, which runs at class
 * initialization.
 */
package download.settings;

import static app.crypto2.StringDecoder.decode;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.download.callback.DownloadManager;
import app.download.callback.DownloadManager2;
import app.download.file2.IntKeyMap;
import app.download.segment.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优先使用Info中的配置项，Info中没有的话，使用全局默认的配置项
 */
public class DownloadSettings {
    public static final IntKeyMap<Integer, DownloadSettings> cache = new IntKeyMap<>(16, 16);
    /**
     * With a null json, every typed getter reads the app-wide settings, and getBoolean reads only
     * the static local config and globalEnabled.
     */
    public static final DownloadSettings EMPTY = new DownloadSettings(null);
    /**
     * When true, parseSettings and getForJson return EMPTY, bindJson does nothing, and getForId
     * skips the task lookup.
     */
    public static boolean isDisabled = false;
    public int settingsId;
    public final JSONObject json;
    public final JSONObject perSettingsJson;
    /**
     * A name mapped to 1 here makes the per-task value for that name ignored.
     */
    public static JSONObject globalConfig;
    public static JSONObject localConfig;
    /**
     * As with localEnabled, null means this level supplies no default to getBoolean.
     */
    public static Boolean globalEnabled;
    public final Boolean localEnabled;
    public static DownloadSettings current;
    static {
        loadGlobal();
    }

    @NonNull
    public static DownloadSettings getInstance(int settingsId) {
        return getForId(settingsId, null);
    }

    /**
     * Lookup order is the current fast path, then the cache, then parsing. Parsing uses the given
     * info, or without one the task that DownloadManager returns for the id; that lookup is
     * skipped when disabled or when no app context exists. Any miss ends as EMPTY. The result,
     * EMPTY included, is cached until remove(id), so a later call with info does not reparse.
     */
    public static DownloadSettings getForId(int settingsId, DownloadInfo info) {
        DownloadSettings setting = current;
        if (setting != null && setting.settingsId == settingsId) {
            return setting;
        }
        synchronized (cache) {
            setting = cache.get(settingsId);
        }
        if (setting == null) {
            if (info == null) {
                if (!isDisabled) {
                    final Context context = DownloadManager2.getAppContext();
                    if (context != null) {
                        info = DownloadManager.getInstance(context).getTask(settingsId);
                        if (info != null) {
                            setting = parseSettings(info);
                        }
                    }
                }
                if (setting == null) {
                    setting = EMPTY;
                }
            } else {
                setting = parseSettings(info);
            }
            synchronized (cache) {
                cache.put(settingsId, setting);
            }
        }
        setting.settingsId = settingsId;
        current = setting;
        return setting;
    }

    @NonNull
    public static DownloadSettings getFor(DownloadInfo info) {
        // A null info returns EMPTY without touching the cache or current.
        if (info == null) {
            return EMPTY;
        }
        return getForId(info.getDbId(), info);
    }

    @NonNull
    public static DownloadSettings getForJson(JSONObject json) {
        // Matches by object identity, not JSON content; a found cache entry, or else a new
        // uncached instance, becomes current.
        if (json == null || json == DownloadManager2.getAppSettings() || isDisabled) {
            return EMPTY;
        }
        DownloadSettings instance = current;
        if (instance != null && instance.json == json) {
            return instance;
        }
        synchronized (cache) {
            for (DownloadSettings setting : cache.values()) {
                if (setting.json == json) {
                    current = setting;
                    return setting;
                }
            }
        }
        instance = new DownloadSettings(json);
        current = instance;
        return instance;
    }

    public static void loadGlobal() {
        JSONObject settings = DownloadManager2.getAppSettings();
        // The disabled flag is set only when its entry equals 1. globalEnabled stays null unless
        // the local config holds its key, and is then true only for 1.
        isDisabled = settings.optInt(decode(""), 0) == 1;
        JSONObject globalConfig = settings.optJSONObject(decode(""));
        JSONObject localConfig = settings.optJSONObject(decode(""));
        Boolean local = localConfig != null && localConfig.has(decode(""))
            ? localConfig.optInt(decode(""), 0) == 1 : null;
        DownloadSettings.globalConfig = globalConfig;
        DownloadSettings.localConfig = localConfig;
        DownloadSettings.globalEnabled = local;
    }

    /**
     * Reuses current or any cached instance holding this very JSON object, or else creates one. It
     * then assigns id to that instance and caches it under id, all under the cache lock.
     */
    public static void bindJson(int id, JSONObject json) {
        if (json == null || json == DownloadManager2.getAppSettings() || isDisabled) {
            return;
        }
        synchronized (cache) {
            DownloadSettings instance = current;
            if (instance == null || instance.json != json) {
                instance = null;
                for (DownloadSettings setting : cache.values()) {
                    if (setting.json == json) {
                        instance = setting;
                        instance.settingsId = id;
                        break;
                    }
                }
                if (instance == null) {
                    instance = new DownloadSettings(json);
                    instance.settingsId = id;
                }
                current = instance;
            } else {
                instance.settingsId = id;
            }
            cache.put(id, instance);
        }
    }

    public static DownloadSettings parseSettings(DownloadInfo info) {
        if (isDisabled) {
            return EMPTY;
        }
        try {
            // An empty memory string or any parse failure yields EMPTY.
            final String content = info.getMemoryString();
            if (!TextUtils.isEmpty(content)) {
                final JSONObject json = new JSONObject(content);
                return new DownloadSettings(json);
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return EMPTY;
    }

    public DownloadSettings(JSONObject json) {
        this.json = json;
        Boolean local = null;
        JSONObject perSettingsJson = null;
        // If the first global override applies, no nested per-settings object is read. Otherwise
        // localEnabled comes from that object only when it has the key and the second override
        // does not apply, with 1 meaning true.
        if (json != null && !isGlobalOverride(decode(""))) {
            perSettingsJson = json.optJSONObject(decode(""));
            if (perSettingsJson != null && perSettingsJson.has(decode(""))
                    && !isGlobalOverride(decode(""))) {
                local = perSettingsJson.optInt(decode(""), 0) == 1;
            }
        }
        this.perSettingsJson = perSettingsJson;
        localEnabled = local;
    }

    public static void remove(int id) {
        // current is cleared only when it belongs to this id, so another task's fast path
        // survives.
        DownloadSettings setting = current;
        if (setting != null && setting.settingsId == id) {
            current = null;
        }
        synchronized (cache) {
            cache.remove(id);
        }
    }

    public static boolean isGlobalOverride(String name) {
        return globalConfig != null && globalConfig.optInt(name, 0) == 1;
    }

    /**
     * 读取数据：优先使用本实例的json，否则使用全局设置
     */
    public double getDouble(String name, double defValue) {
        // Example: a json holding the name with value 3 returns 3, unless globalConfig maps the
        // name to 1, in which case the app-wide value (or defValue) is returned.
        if (json != null && json.has(name) && !isGlobalOverride(name)) {
            return json.optDouble(name, defValue);
        }
        return DownloadManager2.getAppSettings().optDouble(name, defValue);
    }

    public int getInt(String name, int defValue) {
        if (json != null && json.has(name) && !isGlobalOverride(name)) {
            return json.optInt(name, defValue);
        }
        return DownloadManager2.getAppSettings().optInt(name, defValue);
    }

    public long getLong(String name, long defValue) {
        if (json != null && json.has(name) && !isGlobalOverride(name)) {
            return json.optLong(name, defValue);
        }
        return DownloadManager2.getAppSettings().optLong(name, defValue);
    }

    public String getString(String name, String defValue) {
        if (json != null && json.has(name) && !isGlobalOverride(name)) {
            return json.optString(name, defValue);
        }
        return DownloadManager2.getAppSettings().optString(name, defValue);
    }

    public int getIntDefault(String key) {
        return getInt(key, 0);
    }

    public boolean getBoolean(String name, boolean defValue) {
        // Uses its own chain and never reads json or the app-wide settings: the nested
        // per-settings entry, then localEnabled, then the static local config entry, then
        // globalEnabled, then defValue. Stored ints count as true only when 1, so 2 reads as
        // false. Overrides skip only the per-task levels.
        if (perSettingsJson != null && !isGlobalOverride(name)) {
            if (perSettingsJson.has(name)) {
                return perSettingsJson.optInt(name, defValue ? 1 : 0) == 1;
            } else if (localEnabled != null) {
                return localEnabled;
            }
        }
        if (localConfig != null) {
            if (localConfig.has(name)) {
                return localConfig.optInt(name, defValue ? 1 : 0) == 1;
            } else if (globalEnabled != null) {
                return globalEnabled;
            }
        }
        return defValue;
    }

    public JSONObject getJsonObject(String name) {
        if (json != null && json.has(name) && !isGlobalOverride(name)) {
            return json.optJSONObject(name);
        }
        return DownloadManager2.getAppSettings().optJSONObject(name);
    }

    public JSONArray getJsonArray(String name) {
        if (json != null && json.has(name) && !isGlobalOverride(name)) {
            return json.optJSONArray(name);
        }
        return DownloadManager2.getAppSettings().optJSONArray(name);
    }
}
