/*
 * Gathers device and app identifiers into one JSONObject by running a fixed list of collectors,
 * and records whether the result is complete. collectAll copies the current data, lets each
 * collector fill the copy, then swaps the copy in and sets valid. getValidData, getIntFromData and
 * getStringFromData read data only while valid; the last two call collectAll up to three more
 * times when their key is missing. updateValue also replaces data with a fresh copy instead of
 * editing it, so objects already handed out stay unchanged.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.embedapplog.AppLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;
import app.text.StringAppender;

public class DeviceIdLoader {
    /**
     * After every required collector succeeds, each of these three keys must map to a non-empty
     * string for collectAll to report valid.
     */
    public static final String[] requiredKeys = new String[] { StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode("") };

    public final Context context;
    public final AppConfig config;
    public final SharedPreferences prefs;
    /**
     * Filled once, on the first collectAll, under its own lock. Instances persist, so their loaded
     * flags carry over between runs. List order is write order: a later collector can overwrite
     * keys set earlier, or read them from the shared object.
     */
    public final ArrayList<DeviceInfoCollector> collectors = new ArrayList<>(32);

    @NonNull
    public JSONObject data;
    /**
     * Set by the latest collectAll: true only when every non-optional collector loaded and all
     * requiredKeys are non-empty.
     */
    public boolean valid;
    /**
     * Goes up in collectAll runs where at least one collector threw SecurityException and the
     * number of such throws equals the number of unloaded non-optional collectors. Once it exceeds
     * 10, a throwing collector is marked loaded.
     */
    public int failureCount = 0;

    public DeviceIdLoader(Context context, AppConfig config) {
        this.context = context;
        this.config = config;
        this.prefs = config.prefs;

        data = new JSONObject();

        ComponentRegistry.tracker.get(context).requestOaid();
    }

    /**
     * Null and empty values are both skipped, so a missing value leaves any earlier value for the
     * key in place rather than clearing it.
     */
    public static void putIfNotEmpty(JSONObject data, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            data.put(key, value);
        }
    }

    /**
     * Accepts 13 to 128 characters, each a hex digit of either case or a hyphen. For example,
     * "123e4567-e89b-12d3" (18 characters) passes, "12345678901g3" fails on 'g', and a
     * 12-character hex string fails on length.
     */
    public static boolean isValidUuid(String uuid) {
        if (uuid == null) {
            return false;
        }
        int n = uuid.length();
        if (n < 13 || n > 128) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            char c = uuid.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F') || (c == '-')) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects empty IDs, two decoded constants compared ignoring case, and strings made only of
     * '0'. For example, "000" gives false and "0a0" gives true.
     */
    public static boolean isNonZeroId(String id) {
        if (TextUtils.isEmpty(id) || StringDecoder.decode("").equalsIgnoreCase(id)
                || StringDecoder.decode("").equalsIgnoreCase(id)) {
            return false;
        }
        boolean zero = true;
        for (int i = 0; i < id.length(); i++) {
            if (id.charAt(i) != '0') {
                zero = false;
                break;
            }
        }
        return !zero;
    }

    /**
     * 仅当数据有效时返回 JSONObject 结果
     */
    public @Nullable JSONObject getValidData() {
        return valid ? data : null;
    }

    /**
     * 仅当数据有效时返回 JSONObject 结果
     */
    public @Nullable JSONObject getDataWithExtra() {
        // When the nested object under a decoded key holds a non-empty string, returns a copy of
        // the data with that string also set at a top-level key. The shared data is never
        // modified. Otherwise it returns the valid data itself, or null when invalid. Any
        // exception is logged and the uncopied data is returned.
        JSONObject ids = getValidData();
        if (ids != null) {
            try {
                JSONObject input = ids.optJSONObject(StringDecoder.decode(""));
                String tag = ComponentRegistry.TAG;
                String oaId = null;
                if (input != null) {
                    oaId = input.optString(StringDecoder.decode(""), null);
                }
                if (!TextUtils.isEmpty(oaId)) {
                    JSONObject result = new JSONObject();
                    AppInfoUtils.mergeJson(result, ids);
                    result.put(StringDecoder.decode(""), oaId);
                    ids = result;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return ids;
    }

    /**
     * 线程安全地更新字段。字段没有变化时，跳过更新
     *
     * @return 字段是否发生了变化
     */
    public final boolean updateValue(String key, Object value) {
        Object oldValue = data.opt(key);
        boolean need;
        // A change is either a null value where an old value exists, or a non-null value not equal
        // to the old one. For example, putting Integer 5 over an existing 5 returns false and
        // makes no copy.
        if (value == null ? oldValue != null : !value.equals(oldValue)) {
            need = true;
            // 更新字段
            synchronized (this) {
                try {
                    // Copy-then-swap leaves any JSONObject already returned to callers untouched.
                    // With org.json, a null value removes the key from the copy.
                    JSONObject newData = new JSONObject();
                    AppInfoUtils.mergeJson(newData, this.data);
                    newData.put(key, value);
                    this.data = newData;
                } catch (JSONException e) {
                    Logger.logException(e);
                }
            }
        } else {
            need = false;
        }
        Logger.logDebug(StringDecoder.decode("") + key + StringDecoder.decode("") + oldValue + StringDecoder.decode("")
                + value, null);
        return need;
    }

    /**
     * Returns the int at a decoded key, or -1. While it is still -1, collectAll runs again, at
     * most three times, stopping as soon as the key appears. A key that never appears therefore
     * costs three full collections.
     */
    public int getIntFromData() {
        int id = -1;
        if (valid) {
            id = data.optInt(StringDecoder.decode(""), -1);
        }

        int iter = 0;
        boolean loop = id == -1;
        while (iter < 3 && loop) {
            collectAll();
            id = valid ? data.optInt(StringDecoder.decode(""), -1) : -1;
            iter++;
            loop = id == -1;
        }
        return id;
    }

    public String getStringFromData() {
        String id = null;
        if (valid) {
            id = data.optString(StringDecoder.decode(""), null);
        }

        int iter = 0;
        // optString with a null fallback gives null only for an absent key, so an empty string
        // counts as found and stops the retries.
        boolean loop = id == null;
        while (iter < 3 && loop) {
            collectAll();
            id = valid ? data.optString(StringDecoder.decode(""), null) : null;
            iter++;
            loop = id == null;
        }
        return id;
    }

    /**
     * 收集全部 ID。
     *
     * @return 是否成功获取了设备全部 ID
     */
    public boolean collectAll() {
        synchronized (collectors) {
            if (collectors.size() == 0) {
                collectors.add(new BuildInfoCollector());
                collectors.add(new DeviceUuidParam(context));
                collectors.add(new AppHeaderParam(context, config));
                collectors.add(new ProcessCollector(context));
                collectors.add(new LocaleTimeZoneCollector(context));
                collectors.add(new MacAddressCollector(context, config));
                collectors.add(new AndroidIdCollector(context));
                collectors.add(new DeviceIdCollector(context));
                collectors.add(new AppPackageCollector(context, config));
                collectors.add(new RomInfoProvider());
                collectors.add(new CachedIdProvider(config));
                collectors.add(new SignatureCollector(context));
                collectors.add(new SimCountryCollector(context));
                collectors.add(new OperatorCollector(context, config));
                collectors.add(new AbParamsFiller(context, config));
                collectors.add(new AbHeaderProvider(context, config));
                collectors.add(new DeviceIdParam(config));
            }
        }

        JSONObject oldObj = this.data;
        JSONObject newObj = new JSONObject();
        // Works on a copy that keeps all earlier keys, so values from past runs survive when a
        // collector is skipped or writes nothing this time.
        AppInfoUtils.mergeJson(newObj, oldObj);
        boolean valid = true;
        int failCount = 0;
        int failOptional = 0;
        for (DeviceInfoCollector collector : collectors) {
            // 已经成功收集的 collector 仅在需要时重新采集
            boolean collect = true;
            // A collector that has loaded and has enabled false is skipped, unless the config is
            // not ready and its allowWrite flag is set. Every other collector runs on every call.
            if (collector.loaded && !collector.enabled) {

                // 是否重新执行当前 collector 的采集逻辑
                boolean recollect = false;
                if (!config.isReady() && collector.allowWrite) {
                    recollect = true;
                }

                if (Logger.debug) {
                    Logger.logDebug(StringDecoder.decode("") + collector + " " + recollect, null);
                }

                collect = recollect;
            }

            if (collect) {
                try {
                    // loaded takes fillInfo's return value; a JSONException keeps the previous
                    // value. Runtime exceptions other than SecurityException propagate out of
                    // collectAll.
                    collector.loaded = collector.fillInfo(newObj);
                } catch (JSONException e) {
                    Logger.logException(e);
                } catch (SecurityException e) {
                    // Only collectors with allowRead false are counted. Once failureCount passes
                    // 10, an unloaded one is marked loaded, so it no longer makes valid false and
                    // is skipped on later runs while enabled is false.
                    if (!collector.allowRead) {
                        failCount++;
                        Logger.logWarning(StringDecoder.decode("") + failureCount, e);

                        if (!collector.loaded && failureCount > 10) {
                            // 权限多次获取不成功，则标记跳过
                            collector.loaded = true;
                        }
                    }
                }
                if (!collector.loaded && !collector.allowRead) {
                    failOptional++;
                }
            }

            // 可选 collector 不影响整体结果
            valid = valid && (collector.loaded || collector.allowRead);
        }

        // Passing every collector is not enough: each required key must also be non-empty.
        // Afterwards, a value found under one decoded key is copied to another key.
        if (valid) {
            for (String key : requiredKeys) {
                valid = valid && !TextUtils.isEmpty(newObj.optString(key));
            }

            String od_id = newObj.optString(StringDecoder.decode(""), null);
            if (!TextUtils.isEmpty(od_id)) {
                try {
                    newObj.put(StringDecoder.decode(""), od_id);
                } catch (JSONException e) {
                }
            }
        }

        this.data = newObj;
        this.valid = valid;
        if (Logger.debug) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.appendBoolean(builder, valid, "");
            StringAppender.appendInt(builder, failureCount, "");
            Logger.logDebug(builder.append(data.toString()).toString(), null);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder.decode(""));
            StringAppender.appendBoolean(builder, valid, "");
            Logger.logInfo(builder.append(failureCount).toString(), null);
        }

        // Example: two collectors with allowRead false threw SecurityException and both stay
        // unloaded, so failCount 2 equals failOptional 2. failureCount then rises by 1, or by 11
        // when getIdStatus reports a non-zero device ID. If a third required collector had merely
        // returned false, failOptional would be 3 and nothing is added.
        if (failCount > 0 && failCount == failOptional) {
            failureCount++;
            if (getIdStatus() != 0) {
                // 设备id有效，提前增加多次失败
                failureCount += 10;
            }
        }

        if (valid) {
            // Called only on a valid run; the AppLog data observer gets three strings from the new
            // data, with an empty string for any that is missing.
            AppLog.getDataObserver()
                    .onIdLoaded(
                            data.optString(StringDecoder.decode(""), ""),
                            data.optString(StringDecoder.decode(""), ""),
                            data.optString(StringDecoder.decode(""), ""));
        }
        return valid;
    }

    /**
     * 设备ID状态
     * 不存在返回 0，不变返回 1，有变化返回2
     */
    public int getIdStatus() {
        // The result is 0 when the device ID fails isNonZeroId. Otherwise it is 1 when a stored
        // preference int (default 0) equals the data's int at a decoded key (default -1), else 2.
        // Because the defaults differ, two missing values give 2.
        String deviceId = data.optString(StringDecoder.decode(""), "");
        String installId = data.optString(StringDecoder.decode(""), "");
        if (isNonZeroId(deviceId)) {
            int lastDid = prefs.getInt(StringDecoder.decode(""), 0);
            if (lastDid == data.optInt(StringDecoder.decode(""), -1)) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }
}
