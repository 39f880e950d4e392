/*
 * Builds a map describing the host app: its package name, its version name from the package
 * manager, two fixed decoded entries, and one value copied from the caller's map. Each call
 * returns a new map.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import ads.AppUtils;

import app.crypto2.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class AppInfoCollector {
    public static synchronized Map<String, String> collectAppInfo(Context context, Map<String, String> map) {
        // A missing entry in the caller's map yields an empty string, so this key is always
        // written.
        String mapValue = AppUtils.getMapValue(map, StringDecoder.decode(""), "");
        HashMap<String, String> hashMap = new HashMap<>();
        String packageName = context.getPackageName();
        hashMap.put(StringDecoder.decode(""), packageName);
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 16).versionName;
        } catch (Exception e) {
            versionName = StringDecoder.decode("");
        }
        hashMap.put(StringDecoder.decode(""), versionName);
        hashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        hashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        hashMap.put(StringDecoder.decode(""), mapValue);
        return hashMap;
    }
}
