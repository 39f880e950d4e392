/*
 * Resolves two device identifiers and reports them through an IdCallback. init starts an optional
 * launcher load whose IdLoadListener may replace defaultId, recovers an earlier id via
 * loadStoredId, then asks DeviceInfoRegistry for a payload, and stores the results in storedId and
 * deviceId before calling back. loadStoredId looks first in the DeviceInfoCache, then in a
 * system-settings string and a permission-gated file, each holding an encoded map. saveId writes a
 * validated id back to all three places while holding a lock on the cache object, so later loads
 * can find it.
 */
package device.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.crypto2.StringDecoder;
import app.identity.device.DeviceIdentifiers;
import app.identity.device.DeviceInfo;
import app.identity.device.DeviceInfoCache;
import app.identity.device.DeviceInfoRegistry;
import app.identity.device.PrefsHolder;
import app.launcher.LaunchHolder;
import device.identifiers.DeviceUtils;
import device.identifiers.IdentifierProvider;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 获取设备标识id
 */
public class DeviceIdentity {
    /**
     * Must be set before InitTask runs; a null context makes it report failure -3 instead of
     * calling init.
     */
    public Context context;
    public String packageName = "";
    /**
     * Filled by loadStoredId; it stays empty when no store has an id, which also makes the third
     * argument of buildPayload true.
     */
    public String storedId = "";
    public String deviceId = "";

    /**
     * Shared across instances; IdLoadListener replaces it with a non-empty version string from the
     * service session.
     */
    public static String defaultId = StringDecoder.decode("");
    public IdCallback callback;
    /**
     * Passed straight to buildPayload as its refresh flag.
     */
    public boolean forceRefresh = false;

    /**
     * Runs the whole lookup synchronously. Any Throwable from the lookup ends in onFailure(-1)
     * with the stack trace text, and a null callback only skips reporting.
     */
    public static void init(DeviceIdentity me, IdCallback callback) {
        SharedPreferences preferences = null;
        try {
            try {
                preferences = me.context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
                preferences.edit();
            } catch (Throwable e) {
            }
            // If getSharedPreferences threw, preferences is still null and this call throws into
            // the outer catch, which gives failure -1; a missing entry reads as true.
            boolean exists = preferences.getBoolean(StringDecoder.decode(""), true);

            Context context = me.context;
            try {
                // Load failures are swallowed so the stored-id lookup still runs; the listener's
                // result only changes defaultId.
                LaunchHolder.instance.performOptionalLoad(context, new IdLoadListener(me, context));
            } catch (Throwable e) {
            }
            me.loadStoredId(exists);
            // The last argument tells the registry whether any stored id was found.
            final String devId = DeviceInfoRegistry.instance.buildPayload(me.context, me.forceRefresh, TextUtils.isEmpty(me.storedId));
            me.deviceId = devId;
        } catch (Throwable e) {
            if (callback != null) {
                try {
                    callback.onFailure(-1, IdentifierProvider.stackTraceToString(e));
                } catch (Throwable e1) {
                }
            }
            return;
        }
        if (callback != null) {
            // Failure -2 only when both ids are empty; either one is enough for onSuccess, so the
            // caller may receive an empty string for the other.
            if (TextUtils.isEmpty(me.storedId) && TextUtils.isEmpty(me.deviceId)) {
                callback.onFailure(-2, StringDecoder.decode(""));
            } else {
                try {
                    // Exceptions thrown by the caller's onSuccess are ignored.
                    callback.onSuccess(me.storedId, me.deviceId);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Leaves storedId unchanged when nothing is found and ignores every error, so callers read
     * storedId to learn the outcome.
     */
    public final void loadStoredId(boolean exists) {
        try {
            Pair<String, ConcurrentHashMap<String, String>> stored = DeviceInfoCache.getInstance(context).loadCache();
            // The cache wins: settings and file are consulted only when it yields no non-empty
            // value.
            if (stored != null && stored.second != null) {
                final String current = stored.second.get(StringDecoder.decode(""));
                if (!TextUtils.isEmpty(current)) {
                    storedId = current;
                }
            }

            String settingsContent = null;
            String fileContent = "";
            if (TextUtils.isEmpty(storedId)) {
                // Settings are read only below API 29; from Android 10 on, settingsContent stays
                // null and only the file can supply the map.
                if (Build.VERSION.SDK_INT < 29) {
                    settingsContent = DeviceIdentifiers.getSettingsString(context, StringDecoder.decode(""));
                }
                // The file is read only when settings gave nothing and at least one of the two
                // permissions is held.
                if (TextUtils.isEmpty(settingsContent) && IdentifierProvider.hasAnyPermission(context, new String[]{StringDecoder.decode(""), StringDecoder.decode("")})) {
                    fileContent = DeviceInfoCache.getInstance(context).readFromFile(StringDecoder.decode(""));
                }
                // Entered when at least one source is non-empty.
                if (!(TextUtils.isEmpty(settingsContent) && TextUtils.isEmpty(fileContent))) {
                    // The settings map takes priority; the file map is decoded only when the
                    // settings map is null or empty, so settings text that decodes to nothing
                    // falls back to the file.
                    LinkedHashMap<String, String> map = DeviceInfoCache.getInstance(context).decodeMap(settingsContent);
                    if (map == null || map.size() == 0) {
                        map = DeviceInfoCache.getInstance(context).decodeMap(fileContent);
                    }

                    if (map != null && map.size() > 0) {
                        // The entry key comes from the registry, the same key saveId writes under.
                        String id = map.get(DeviceInfoRegistry.instance.getCachedId());
                        if (!TextUtils.isEmpty(id)) {
                            storedId = id;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns false without writing when the id is empty, lacks the decoded prefix or is not
     * exactly 64 characters long; otherwise it returns true even if every write below fails.
     */
    public boolean saveId(Context context, String id) {
        if (TextUtils.isEmpty(id) || !id.startsWith(StringDecoder.decode("")) || id.length() != 64) {
            return false;
        }
        DeviceInfoCache cache = DeviceInfoCache.getInstance(context);
        // Serialises concurrent saves, including the read-modify-write of the settings and file
        // map, on the same cache object.
        synchronized (cache) {
            LinkedHashMap<String, String> map = null;
            try {
                long now = System.currentTimeMillis();
                // The in-memory cache and the JSON record carry the same three fields: a
                // timestamp, the id and an empty value.
                cache.cache.put(StringDecoder.decode(""), Long.toString(now));
                cache.cache.put(StringDecoder.decode(""), id);
                cache.cache.put(StringDecoder.decode(""), "");
                JSONObject object = new JSONObject();
                object.put(StringDecoder.decode(""), now);
                object.put(StringDecoder.decode(""), id);
                object.put(StringDecoder.decode(""), "");
                // The JSON text is encrypted with a fixed decoded key. A failure anywhere in this
                // block skips the preferences write but not the settings and file step.
                byte[] encrypted = DeviceUtils.encrypt(object.toString().getBytes(), StringDecoder.decode("").getBytes());
                byte[] encoded = null;
                try {
                    encoded = Base64.encode(encrypted, Base64.DEFAULT);
                } catch (Throwable e) {
                }
                // URL_SAFE is tried only when the DEFAULT encoding threw.
                if (encoded == null) {
                    try {
                        encoded = Base64.encode(encrypted, Base64.URL_SAFE);
                    } catch (Throwable e) {
                    }
                }
                if (encoded != null) {
                    String value = new String(encoded);
                    PrefsHolder prefs = cache.prefs;
                    prefs.editor.putString(StringDecoder.decode(""), value);
                    // commit writes synchronously, so the value is persisted before the lock is
                    // released.
                    prefs.editor.commit();
                }
            } catch (Throwable e) {
            }
            try {
                // Unlike loadStoredId, this reads settings at every API level, with the file as
                // fallback.
                String content = DeviceIdentifiers.getSettingsString(cache.context, StringDecoder.decode(""));
                if (TextUtils.isEmpty(content) && IdentifierProvider.hasAnyPermission(cache.context, new String[]{StringDecoder.decode(""), StringDecoder.decode("")})) {
                    content = cache.readFromFile(StringDecoder.decode(""));
                }
                if (!TextUtils.isEmpty(content)) {
                    map = cache.decodeMap(content);
                    if (map != null) {
                        DeviceInfo info = DeviceInfoRegistry.instance;
                        String key = info.getCachedId();
                        if (!TextUtils.isEmpty(key)) {
                            // Removing before putting moves the key to the end of the
                            // LinkedHashMap's order; entries under other keys are kept.
                            if (map.containsKey(key)) {
                                map.remove(key);
                            }
                            map.put(info.getCachedId(), id);
                        }
                    }
                }
                // With no readable map, or an empty one, it starts fresh with only this id.
                if (map == null || map.size() == 0) {
                    map = new LinkedHashMap<>();
                    map.put(DeviceInfoRegistry.instance.getCachedId(), id);
                }
                String encodedMap = cache.encodeMap(map);
                if (!TextUtils.isEmpty(encodedMap)) {
                    // keep a copy in the system settings and, when permitted, in a file
                    Context cacheContext = cache.context;
                    String settingsKey = StringDecoder.decode("");
                    try {
                        // A rejected settings write, for example without permission to change
                        // system settings, is ignored and the file write below is still tried.
                        Settings.System.putString(cacheContext.getContentResolver(), settingsKey, encodedMap);
                    } catch (Throwable e) {
                    }
                    if (IdentifierProvider.hasAnyPermission(cache.context, new String[]{StringDecoder.decode(""), StringDecoder.decode("")})) {
                        DeviceInfoCache.writeToFile(cache.context, encodedMap);
                    }
                }
            } catch (Throwable e) {
            }
        }
        return true;
    }

}
