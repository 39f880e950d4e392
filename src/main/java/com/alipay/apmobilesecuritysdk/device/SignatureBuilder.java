/*
 * Builds and caches one combined map of parameter, device and app facts, and derives a hashed
 * signature from a fixed subset of its keys. collectAll fills cachedInfo from four collectors in
 * order; when a key repeats, the later collector's value wins. getInfo collects only on first use
 * but merges task info on every call. buildSignature picks the keys listed in signatureKeys, joins
 * them in sorted order and hashes the result. clearCache makes the next call collect again.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import ads.AppUtils;

import app.crypto2.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class SignatureBuilder {
    /**
     * These keys feed the signature; any key that is absent from cachedInfo is skipped, so the
     * signature covers whichever of them were collected.
     */
    public static final String[] signatureKeys = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode("")};
    /**
     * This map is shared across calls and guarded by the class lock of the synchronized methods.
     * Null means nothing has been collected yet. getInfo hands out this live map, not a copy.
     */
    public static Map<String, String> cachedInfo = null;

    // Joins the entries in sorted key order, with separators between key and value and between entries
    public static String joinSorted(Map<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        ArrayList arrayList = new ArrayList(map.keySet());
        Collections.sort(arrayList);
        for (int i = 0; i < arrayList.size(); i++) {
            String key = (String) arrayList.get(i);
            String value = map.get(key);
            // A null value becomes an empty string, so the key still appears in the joined output.
            if (value == null) {
                value = "";
            }
            // The entry separator goes before every entry except the first. For example, {b=2,
            // a=1} gives a, key-value separator, 1, entry separator, b, key-value separator, 2,
            // with no leading or trailing separator.
            StringBuilder entry = new StringBuilder().append(i == 0 ? "" : StringDecoder.decode("")).append(key);
            String keyValueSeparator = StringDecoder.decode("");
            stringBuffer.append(entry.append(keyValueSeparator).append(value).toString());
        }
        return stringBuffer.toString();
    }

    public static synchronized Map<String, String> getInfo(Context context, Map<String, String> map) {
        if (cachedInfo == null) {
            // Collection runs only on first use or after clearCache. Once the cache exists, a
            // different map argument has no effect on the cached data.
            collectAll(context, map);
        }
        cachedInfo.putAll(DeviceInfoCollector2.collectTaskInfo());
        return cachedInfo;
    }

    public static synchronized void clearCache() {
        cachedInfo = null;
    }

    public static synchronized String buildSignature(Context context, Map<String, String> map) {
        getInfo(context, map);
        TreeMap treeMap = new TreeMap();
        int i = 0;
        while (i < signatureKeys.length) {
            String key = signatureKeys[i];
            Map<String, String> info = cachedInfo;
            if (info.containsKey(key)) {
                treeMap.put(key, info.get(key));
            }
            i++;
        }
        return AppUtils.hashString(joinSorted(treeMap));
    }

    public static synchronized void collectAll(Context context, Map<String, String> map) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        cachedInfo = treeMap;
        treeMap.putAll(ParamsCollector.collectParams(context, map));
        cachedInfo.putAll(DeviceInfoCollector2.collectDeviceInfo(context));
        cachedInfo.putAll(com.alipay.apmobilesecuritysdk.d.c.a(context));
        cachedInfo.putAll(AppInfoCollector.collectAppInfo(context, map));
    }
}
