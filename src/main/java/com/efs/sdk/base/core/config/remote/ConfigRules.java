/*
 * Turns a remote JSON configuration body into a flat string map and hands it, with the body's
 * version, to a ConfigInfo. applyConfig copies the default parameters first, then walks the switch
 * entries in order. For each entry, mergeConditionalParams checks every condition against the
 * running app: its version name, the server time rendered as a date, its package name, or a public
 * parameter from the global environment. Only if all conditions pass does it write that entry's
 * values over the map. Ordering operators go through compareWithMode, which compares two attribute
 * kinds segment by segment as integers and leaves the rest to String.compareTo, while prefix,
 * suffix, contains, equality and regex operators work on the raw strings; parse failures are
 * logged rather than thrown.
 */
package com.efs.sdk.base.core.config.remote;

import android.content.Context;

import androidx.annotation.NonNull;

import com.efs.sdk.base.core.config.GlobalEnvStruct;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.PackageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程配置规则引擎：负责把远程 JSON 解码成扁平 key-value 参数，
 * 并按 app 版本 / 日期 / 包名 / 公共参数做条件化参数合并。
 */
public final class ConfigRules {

    /**
     * Shared formatter that renders the server time into the string that conditions on the date
     * attribute are compared against.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            app.crypto2.StringDecoder.decode(""), Locale.CHINA
    );

    /**
     * Returns true only when the whole body was processed and target was updated; on any throwable
     * the body is logged and target keeps its old parameters and version.
     */
    public static boolean applyConfig(@NonNull String body, @NonNull ConfigInfo target) {
        try {
            HashMap<String, String> flatConfig = new HashMap<String, String>();
            // A body that is not a JSON object throws here and ends in the catch.
            JSONObject root = new JSONObject(body);
            JSONObject data = root.optJSONObject(app.crypto2.StringDecoder.decode(""));
            // The version is mandatory: getInt throws if it is missing or cannot be read as an
            // int, so such a body updates nothing. When the data object is absent or empty, target
            // is still updated, with an empty map and this version.
            int version = root.getInt(app.crypto2.StringDecoder.decode(""));

            if (data != null && data.length() > 0) {
                JSONObject defaultParams = data.optJSONObject(app.crypto2.StringDecoder.decode(""));
                if (defaultParams != null && defaultParams.length() > 0) {
                    // merge default params
                    Iterator<String> iter = defaultParams.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // Values are stored as strings; optString turns numbers and booleans into
                        // text, e.g. 3 becomes "3".
                        flatConfig.put(key, defaultParams.optString(key, ""));
                    }
                }

                // conditional overrides: merge values whose conditions all match
                JSONArray switches = data.optJSONArray(app.crypto2.StringDecoder.decode(""));
                // Entries are applied in array order into the same map, so when two matching
                // entries set the same key the later one wins: defaults {a:1}, then matching
                // entries setting a to 2 and then 3, leave a = "3".
                if (switches != null && switches.length() > 0) {
                    for (int i = 0; i < switches.length(); i++) {
                        // An element that is not a JSON object fails this cast and aborts the
                        // whole body, not just this entry.
                        JSONObject conditionSet = (JSONObject) switches.get(i);
                        if (conditionSet == null) {
                            continue;
                        }
                        // Only entries with exactly two fields, the condition list and the value
                        // list, are considered; any extra field makes the entry ignored.
                        if (conditionSet.length() != 2) {
                            continue;
                        }

                        // get condition and value list
                        JSONArray conds = conditionSet.optJSONArray(app.crypto2.StringDecoder.decode(""));
                        JSONArray valueArr = conditionSet.optJSONArray(app.crypto2.StringDecoder.decode(""));
                        // An empty condition list still passes this test, and since no condition
                        // can fail, its values are merged unconditionally.
                        if (!(conds == null || valueArr == null || valueArr.length() <= 0)) {
                            // 检查 需要修改的属性值对
                            mergeConditionalParams(flatConfig, conds, valueArr);
                        }
                    }
                }
            }

            // The map and the version are written only after everything above succeeded, so an
            // exception earlier leaves target untouched.
            target.update(flatConfig);
            target.version = version;
            return true;
        } catch (Throwable ex) {
            com.efs.sdk.base.core.util.Log2.error(app.crypto2.StringDecoder.decode(""),
                    app.crypto2.StringDecoder.decode("").concat(String.valueOf(body)), ex);
            return false;
        }
    }

    /**
     * Treats the conditions as a logical AND and, if every one holds, writes the value entries
     * into configParams. Any throwable, such as a non-integer version segment or an invalid regex,
     * is logged and ends the call; if it happens while values are being written, entries already
     * put stay in the map.
     */
    private static void mergeConditionalParams(Map<String, String> configParams, JSONArray conditions, JSONArray values) {
        try {
            boolean satisfied = true;
            // Stops at the first failing condition; satisfied stays true only when every condition
            // passes or is skipped.
            for (int i = 0; i < conditions.length(); i++) {
                JSONObject condition = (JSONObject) conditions.get(i);
                // A condition with fewer than two fields fails the whole entry.
                if (condition == null || condition.length() < 2) {
                    satisfied = false;
                    break;
                }
                // 匹配 attr, value, 比较方式
                String matchAttr = condition.optString(app.crypto2.StringDecoder.decode(""));
                String matchValue = condition.optString(app.crypto2.StringDecoder.decode(""));
                String matchMode = condition.optString(app.crypto2.StringDecoder.decode(""));
                if (matchAttr == null || matchValue == null || matchMode == null) {
                    satisfied = false;
                    break;
                }
                // 读取目标条件的属性值
                GlobalEnvStruct env = ControllerCenter.getGlobalEnvStruct();
                Context appContext = env.mAppContext;
                Map<String, String> publicParams = env.getPublicParamMap();
                String actualValue = null;
                if (app.crypto2.StringDecoder.decode("").equals(matchAttr)) {
                    actualValue = PackageUtil.getAppVersionName(appContext);
                } else if (app.crypto2.StringDecoder.decode("").equals(matchAttr)) {
                    // The date attribute is taken from ApiClient's server time and rendered
                    // through the shared dateFormat.
                    com.efs.sdk.base.core.request.ApiClient.getInstance();
                    actualValue = dateFormat.format(new Date(com.efs.sdk.base.core.request.ApiClient.getServerTime()));
                } else if (app.crypto2.StringDecoder.decode("").equals(matchAttr)) {
                    actualValue = PackageUtil.getPackageName(appContext);
                } else if (!publicParams.isEmpty() && publicParams.containsKey(matchAttr)) {
                    actualValue = publicParams.get(matchAttr);
                }
                // A missing attribute value passes only under one specific mode; every other mode
                // counts it as a failed condition. The continue also skips the operator switch
                // below, which would otherwise call methods on the null value.
                if (actualValue == null) {
                    if (app.crypto2.StringDecoder.decode("").equals(matchMode)) {
                        // 仅校验属性值为空的合法性
                        continue;
                    }

                    satisfied = false;
                    break;

                }
                // map the comparison mode to an operator index
                int op = -1;
                // Switching on hashCode and then confirming with equals maps each known mode
                // string to an operator index; a different string with a colliding hash fails
                // equals and leaves op at -1.
                switch (matchMode.hashCode()) {
                    case -1555538761:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 8;
                        }
                        break;
                    case -1295482945:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 11;
                        }
                        break;
                    case -567445985:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 10;
                        }
                        break;
                    case 33:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 5;
                        }
                        break;
                    case 60:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 2;
                        }
                        break;
                    case 62:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 1;
                        }
                        break;
                    case 1084:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 6;
                        }
                        break;
                    case 1921:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 4;
                        }
                        break;
                    case 1922:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 7;
                        }
                        break;
                    case 1952:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 0;
                        }
                        break;
                    case 1983:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 3;
                        }
                        break;
                    case 257797441:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 12;
                        }
                        break;
                    case 840862003:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 14;
                        }
                        break;
                    case 1743158238:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 9;
                        }
                        break;
                    case 2058039875:
                        if (matchMode.equals(app.crypto2.StringDecoder.decode(""))) {
                            op = 13;
                        }
                        break;
                    default:
                        break;
                }
                // Operators 0 to 7 compare through compareWithMode; when it returns -100 the plain
                // String.compareTo order is used instead, which is lexicographic, so "10" sorts
                // before "9".
                switch (op) {
                    case 0: {
                        int compareResult = compareWithMode(matchAttr, actualValue, matchValue);
                        boolean equals = compareResult == -100
                                ? actualValue.compareTo(matchValue) == 0 : compareResult == 0;
                        if (!equals) {
                            satisfied = false;
                        }
                        break;
                    }
                    case 1: {
                        int compareResult = compareWithMode(matchAttr, actualValue, matchValue);
                        boolean larger = compareResult == -100
                                ? actualValue.compareTo(matchValue) > 0 : compareResult > 0;
                        if (!larger) {
                            satisfied = false;
                        }
                        break;
                    }
                    case 2: {
                        int compareResult = compareWithMode(matchAttr, actualValue, matchValue);
                        boolean less = compareResult == -100
                                ? actualValue.compareTo(matchValue) < 0 : compareResult < 0;
                        if (!less) {
                            satisfied = false;
                        }
                        break;
                    }
                    case 3: {
                        int compareResult = compareWithMode(matchAttr, actualValue, matchValue);
                        boolean greaterOrEqual = compareResult == -100
                                ? actualValue.compareTo(matchValue) >= 0 : compareResult >= 0;
                        if (!greaterOrEqual) {
                            satisfied = false;
                        }
                        break;
                    }
                    case 4: {
                        int compareResult = compareWithMode(matchAttr, actualValue, matchValue);
                        boolean lessOrEqual = compareResult == -100
                                ? actualValue.compareTo(matchValue) <= 0 : compareResult <= 0;
                        if (!lessOrEqual) {
                            satisfied = false;
                        }
                        break;
                    }
                    // Three mode strings share the not-equal test.
                    case 5:
                    case 6:
                    case 7: {
                        int compareResult = compareWithMode(matchAttr, actualValue, matchValue);
                        boolean notEquals = compareResult == -100
                                ? actualValue.compareTo(matchValue) != 0 : compareResult != 0;
                        if (!notEquals) {
                            satisfied = false;
                        }
                        break;
                    }
                    // Operators 8 to 14 ignore the attribute type and work on the raw strings: 11
                    // is case-sensitive equality without version parsing, 12 ignores case, 13
                    // passes only for an empty actual value, and 14 treats matchValue as a regular
                    // expression that must match the whole string.
                    case 8:
                        if (!actualValue.startsWith(matchValue)) {
                            satisfied = false;
                        }
                        break;
                    case 9:
                        if (!actualValue.endsWith(matchValue)) {
                            satisfied = false;
                        }
                        break;
                    case 10:
                        if (!actualValue.contains(matchValue)) {
                            satisfied = false;
                        }
                        break;
                    case 11:
                        if (!actualValue.equals(matchValue)) {
                            satisfied = false;
                        }
                        break;
                    case 12:
                        if (!actualValue.equalsIgnoreCase(matchValue)) {
                            satisfied = false;
                        }
                        break;
                    case 13:
                        if (!actualValue.isEmpty()) {
                            satisfied = false;
                        }
                        break;
                    case 14:
                        if (!actualValue.matches(matchValue)) {
                            satisfied = false;
                        }
                        break;
                    default:
                        // 未知的比较方式不影响匹配结果
                        break;
                }
                // Leaves the condition loop as soon as one operator fails.
                if (!satisfied) {
                    break;
                }
            }
            if (!satisfied) {
                return;
            }

            //全部条件匹配成功才需要合入参数
            for (int i = 0; i < values.length(); i++) {
                JSONObject item = (JSONObject) values.get(i);
                // Items with fewer than two fields, or without a key or value, are skipped without
                // affecting the other items.
                if (item == null || item.length() < 2) {
                    continue;
                }
                String key = item.optString(app.crypto2.StringDecoder.decode(""));
                Object rawValue = item.opt(app.crypto2.StringDecoder.decode(""));
                if (key == null || rawValue == null) {
                    continue;
                }
                // Optional qualifiers extend the key: with key k, product p and version v the
                // stored key is k, the decoded separator, p, the separator, v, so a qualified
                // value is stored apart from the plain key k.
                String product = item.optString(app.crypto2.StringDecoder.decode(""), null);
                String version = item.optString(app.crypto2.StringDecoder.decode(""), null);
                if (product != null) {
                    key = key + app.crypto2.StringDecoder.decode("") + product;
                }
                if (version != null) {
                    key = key + app.crypto2.StringDecoder.decode("") + version;
                }
                //更新参数集合
                String realValue = String.valueOf(rawValue);
                // String.valueOf turns non-string JSON values into text, e.g. true becomes "true"
                // and a nested object its JSON text.
                configParams.put(key, realValue);
            }
        } catch (Throwable x) {
            com.efs.sdk.base.core.util.Log2.error(app.crypto2.StringDecoder.decode(""),
                    app.crypto2.StringDecoder.decode(""), x);
        }
    }
    /**
     * The comparator argument is the attribute name, not the mode. Two attribute names select
     * numeric segment comparison, returning -1, 0 or 1. Any other attribute returns -100, a value
     * those comparisons never produce, which tells the caller to compare strings instead.
     */
    private static int compareWithMode(String comparator, String leftValue, String rightValue) {
        if (app.crypto2.StringDecoder.decode("").equals(comparator)) {
            return compareVersionNumbers(leftValue, rightValue);
        }
        if (app.crypto2.StringDecoder.decode("").equals(comparator)) {
            return compareVersionNames(leftValue, rightValue);
        }
        // -100: 非版本类属性，由调用方按字符串比较
        return -100;
    }

    /**
     * Splits both strings on the decoded separator (a regular expression, as String.split takes)
     * and compares segment by segment as integers, padding the shorter one with 0: [1, 10] against
     * [1, 9] gives 1, and [1, 2] against [1, 2, 0] gives 0. A null input is replaced by a decoded
     * default before splitting; a non-integer segment throws NumberFormatException to the caller.
     */
    private static int compareVersionNumbers(String ver1, String ver2) {
        ver1 = ver1 == null ? app.crypto2.StringDecoder.decode("") : ver1;
        ver2 = ver2 == null ? app.crypto2.StringDecoder.decode("") : ver2;
        String[] vals1 = ver1.split(app.crypto2.StringDecoder.decode(""));
        String[] vals2 = ver2.split(app.crypto2.StringDecoder.decode(""));
        int result = 0;
        int count = Math.max(vals1.length, vals2.length);
        for (int i = 0; i < count; i++) {
            int subNum1 = (i < vals1.length) ? Integer.parseInt(vals1[i]) : 0;
            int subNum2 = (i < vals2.length) ? Integer.parseInt(vals2[i]) : 0;
            if (subNum1 < subNum2) {
                result = -1;
                break;
            } else if (subNum1 > subNum2) {
                result = 1;
                break;
            }
        }
        return result;
    }
    /**
     * Same segment-by-segment integer comparison as compareVersionNumbers, with its own decoded
     * separator and null default: the first differing segment decides, and equal segments after
     * zero padding give 0.
     */
    private static int compareVersionNames(String v1, String v2) {
        v1 = v1 == null ? app.crypto2.StringDecoder.decode("") : v1;
        v2 = v2 == null ? app.crypto2.StringDecoder.decode("") : v2;

        String[] chars1 = v1.split(app.crypto2.StringDecoder.decode(""));
        String[] chars2 = v2.split(app.crypto2.StringDecoder.decode(""));
        int result = 0;
        int count = Math.max(chars1.length, chars2.length);
        for (int i = 0; i < count; i++) {
            int subNum1 = (i < chars1.length) ? Integer.parseInt(chars1[i]) : 0;
            int subNum2 = (i < chars2.length) ? Integer.parseInt(chars2[i]) : 0;
            if (subNum1 < subNum2) {
                result = -1;
                break;
            } else if (subNum1 > subNum2) {
                result = 1;
                break;
            }
        }
        return result;
    }
}
