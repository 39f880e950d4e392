/*
 * Builds a flat JSONObject describing the running environment: platform, SDK and app versions,
 * device model, OS version, language and network type. It also adds an array of three fixed format
 * strings. DynamicRenderer nests this object in the payload it hands to the widget loader,
 * alongside the ad info and the extra JSON.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.data;

import androidx.annotation.Keep;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.stats.ContextStatUtils;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;

import app.crypto2.StringDecoder;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoJson {

    /**
     * Arrays.asList returns a fixed-size list, so callers can read or iterate it but cannot add or
     * remove entries.
     */
    private List<String> getSupportedFormats() {
        List<String> formats = Arrays.asList(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        );

        return formats;
    }
    @Keep
    @JProtect
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        JSONArray jsonArray = new JSONArray();

        List<String> formats = getSupportedFormats();
        // The array is filled outside the try block because JSONArray.put(Object) throws no
        // checked exception.
        for (String format : formats) {
            jsonArray.put(format);
        }

        // Any exception stops the remaining puts silently, so the object returned then holds only
        // the keys written before the failure.
        try {
            jsonObject.put(StringDecoder.decode(""), ContextStatUtils.getPlatform());
            jsonObject.put(StringDecoder.decode(""), ContextStatUtils.getSdkVersion());

            jsonObject.put(StringDecoder.decode(""), ContextStatUtils.getAppVersion());

            jsonObject.put(StringDecoder.decode(""), ContextStatUtils.getDeviceModel());

            jsonObject.put(StringDecoder.decode(""), ContextStatUtils.getOsVersion());

            jsonObject.put(StringDecoder.decode(""), ContextStatUtils.getLanguage());

            jsonObject.put(StringDecoder.decode(""), jsonArray);

            // Network type is the only value that needs a Context; the class keeps none of its
            // own, so it takes the application-wide one from AppContextHolder.
            jsonObject.put(StringDecoder.decode(""),  ContextStatUtils.getNetworkType(AppContextHolder.getContext()));
        } catch (Exception e) {

        }

        return jsonObject;
    }
}
