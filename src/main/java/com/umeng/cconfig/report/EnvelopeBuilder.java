/*
 * Builds the JSON payloads that UploadTask sends. buildEnvelopes wraps one Envelope with the app
 * key, user id and current time, then appends each envelope that loadCachedEnvelopes reads from
 * SharedPreferences and writes an empty string to a stored key. buildDeviceInfo gathers app, OS,
 * screen and locale details into one object. Both methods are synchronized on the class, so only
 * one build, with its cache read and clear, runs at a time.
 */
package com.umeng.cconfig.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.umeng.cconfig.a.c;
import com.umeng.commonsdk.framework.UMEnvelopeBuild;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.commonsdk.statistics.common.ULog;
import com.umeng.commonsdk.utils.UMUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EnvelopeBuilder {

    /**
     * Returns null for null inputs, an empty user id or app key, or a failure before the array is
     * created; a failure after that returns whatever had been put so far.
     */
    public static synchronized JSONArray buildEnvelopes(Envelope ee, Context context) {
        if (ee == null || context == null) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            EnvelopeInfo info = new EnvelopeInfo();
            String umid = UMUtils.getUMId(context);
            if (TextUtils.isEmpty(umid)) {
                return null;
            }
            info.umId = umid;
            String appkey = UMUtils.getAppkey(context);
            if (TextUtils.isEmpty(appkey)) {
                return null;
            }
            info.appKey = appkey;
            info.timestamp = System.currentTimeMillis();
            // type and subtype are strings on Envelope and must parse as ints, for example "7";
            // anything else throws, and everything below is skipped.
            info.type = Integer.parseInt(ee.type);
            info.subtype = Integer.parseInt(ee.subtype);
            info.data = ee.data;
            info.extra = ee.extra;

            JSONObject jsonObject = new JSONObject();
            jsonArray = new JSONArray();
            jsonObject.put(EnvelopeInfo.keyAppkey, info.appKey);
            jsonObject.put(EnvelopeInfo.keyTimestamp, info.timestamp);
            jsonObject.put(EnvelopeInfo.keyType, info.type);
            jsonObject.put(EnvelopeInfo.keySubtype, info.subtype);
            jsonObject.put(EnvelopeInfo.keyUmid, info.umId);
            jsonObject.put(EnvelopeInfo.keyData, info.data);
            jsonObject.put(EnvelopeInfo.keyExtra, info.extra);
            // The new envelope always takes index 0.
            jsonArray.put(0, jsonObject);

            //增加缓存的信封
            List<JSONObject> list = loadCachedEnvelopes(context);
            if (list.size() > 0) {
                // Cached entries move up by one place: with two cached objects, the array ends as
                // [new, cached0, cached1].
                for (int i = 1; i <= list.size(); i++) {
                    jsonArray.put(i, list.get(i - 1));
                }
            }
            // Clearing runs only after the cached entries have been copied into the array; a
            // failure here is ignored and the array is still returned.
            try {
                SharedPreferences p = c.a(context);
                if (p != null) {
                    SharedPreferences.Editor edit = p.edit();
                    // commit writes synchronously, so the empty value is stored before the method
                    // returns.
                    edit.putString(StringDecoder.decode(""), "");
                    edit.commit();
                }
            } catch (Exception e) {

            }
        } catch (Exception e) {
            ULog.i(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return jsonArray;
    }

    /**
     * Returns null for an empty user id or app key, or when an exception comes before the object
     * is created; a failure during the puts returns the partly filled object.
     */
    public static synchronized JSONObject buildDeviceInfo(Context context) {
        JSONObject jsonObject = null;
        try {
            DeviceInfo info = new DeviceInfo();
            String umid = UMUtils.getUMId(context);
            if (TextUtils.isEmpty(umid)) {
                return null;
            }
            info.umId = umid;
            String appkey = UMUtils.getAppkey(context);
            if (TextUtils.isEmpty(appkey)) {
                return null;
            }
            info.appKey = appkey;
            info.appVersion = UMUtils.getAppVersionName(context);
            info.sdkVersion = StringDecoder.decode("");
            info.channel = UMUtils.getChannel(context);
            info.osVersion = String.valueOf(Build.VERSION.SDK_INT);
            info.brand = Build.BRAND;
            info.model = Build.MODEL;
            String[] locale = DeviceConfig.getLocaleInfo(context);
            // The locale array holds the language at index 0 and the country at index 1.
            info.country = locale[1];
            info.language = locale[0];
            int[] resolArr = DeviceConfig.getResolutionArray(context);
            info.height = resolArr[1];
            info.width = resolArr[0];
            String str = StringDecoder.decode("");
            // Passes an empty default to imprintProperty, and uses an empty string when context is
            // null.
            info.imprint = context != null ? UMEnvelopeBuild.imprintProperty(context, str, "") : "";

            jsonObject = new JSONObject();
            jsonObject.put(DeviceInfo.keyUmid, info.umId);
            jsonObject.put(DeviceInfo.keyAppVersion, info.appVersion);
            jsonObject.put(DeviceInfo.keyAppkey, info.appKey);
            jsonObject.put(DeviceInfo.keySdkVersion, info.sdkVersion);
            jsonObject.put(DeviceInfo.keyChannel, info.channel);
            jsonObject.put(DeviceInfo.keyOsVersion, info.osVersion);
            jsonObject.put(DeviceInfo.keyBrand, info.brand);
            jsonObject.put(DeviceInfo.keyModel, info.model);
            jsonObject.put(DeviceInfo.keyHeight, info.height);
            jsonObject.put(DeviceInfo.keyWidth, info.width);
            jsonObject.put(DeviceInfo.keyLanguage, info.language);
            jsonObject.put(DeviceInfo.keyCountry, info.country);
            jsonObject.put(DeviceInfo.keyImprint, info.imprint);

        } catch (JSONException e) {
            ULog.i(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Exception e) {
            ULog.i(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return jsonObject;
    }

    /**
     * Parses a stored JSON array whose elements are JSON object strings and skips empty elements.
     * It never returns null: a missing, empty or unparsable value gives an empty list, and a bad
     * element stops parsing but keeps the objects read before it.
     */
    private static List<JSONObject> loadCachedEnvelopes(Context context) {
        List<JSONObject> list = new ArrayList<>();
        try {

            SharedPreferences prefs = c.a(context);
            if (prefs != null) {
                String stored = prefs.getString(StringDecoder.decode(""), "");
                if (!TextUtils.isEmpty(stored)) {
                    try {
                        JSONArray arr = new JSONArray(stored);
                        int size = arr.length();
                        for (int i = 0; i < size; i++) {
                            String jsonString = arr.getString(i);
                            if (!TextUtils.isEmpty(jsonString)) {
                                JSONObject json = new JSONObject(jsonString);
                                list.add(json);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {

        }
        return list;
    }
}
