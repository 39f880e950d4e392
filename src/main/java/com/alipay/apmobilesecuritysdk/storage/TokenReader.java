/*
 * Reads a JSON device record through DeviceInfoStore and copies five fields from it into a
 * DeviceIds object. It prefers the copy reached with a Context and falls back to the context-free
 * copy. It returns null for a null context, when both copies are blank, or when the JSON can't be
 * read.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;

import ads.AppUtils;

import app.crypto2.StringDecoder;

import com.alipay.apmobilesecuritysdk.persistence.DeviceInfoStore;
import com.alipay.apmobilesecuritysdk.log.ReportWriter;

import org.json.JSONObject;

/**
 * Token Reader
 */
public final class TokenReader {

    /**
     * read
     * 
     * @param context
     * @return
     */
    public static DeviceIds read(Context context) {
        if (context == null) {
            return null;
        }
        String data = DeviceInfoStore.load(context, StringDecoder.decode(""),
                StringDecoder.decode(""));
        if (AppUtils.isBlank(data)) {
            data = DeviceInfoStore.load(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
        if (AppUtils.isBlank(data)) {
            return null;
        }
        try {
            // Unlike optString in the store classes, getString throws JSONException for a missing
            // key, so a record lacking any of the five fields gives a logged error and null rather
            // than a partly filled object.
            JSONObject json = new JSONObject(data);
            DeviceIds deviceIds = new DeviceIds();
            deviceIds.setApdid(json.getString(StringDecoder.decode("")));
            deviceIds.setUtdid(json.getString(StringDecoder.decode("")));
            deviceIds.setClientKey(json.getString(StringDecoder.decode("")));
            deviceIds.setDeviceId(json.getString(StringDecoder.decode("")));
            deviceIds.setAppName(json.getString(StringDecoder.decode("")));
            return deviceIds;
        } catch (Exception e) {
            ReportWriter.logThrowable(e);
            return null;
        }

    }
}
