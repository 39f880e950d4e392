/*
 * Builds a signature token for a request and stores it in the caller's headers. addSignature forms
 * a source string from the URL, sorted pairs from a fresh empty map, and the JSON body.
 * getOrangeToken then turns that source into a token through Orange. Because the map passed to
 * buildSignSource is always new and empty, the caller's headers only receive the token and never
 * influence it.
 */
package com.kwad.sdk.core.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.core.log.Logger;
import com.yxcorp.kuaishou.addfp.android.Orange;

import app.crypto2.StringDecoder;
import device.identity.DeviceIdentity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SignatureHelper {

    /**
     * Returns an empty string when the SDK has no context, when Orange is disabled, or when Orange
     * returns null. Locking on the Orange singleton keeps concurrent callers from using it at the
     * same time.
     */
    public static String getOrangeToken(String mIV) {
        final Context context = KsAdSDKImpl.get().getContext();
        if (context == null) {
            return "";
        }

        String appId = DeviceIdentity.defaultId;
        String token = "";
        Orange orange = Orange.getInstance();
        byte[] nIV = mIV.getBytes();
        synchronized (orange) {
            if (!orange.isDisabled()) {
                token = Orange.getClock(context, nIV, 20);
            }
            if (token == null) {
                token = "";
            }
        }
        return token;
    }

    /**
     * Skips empty keys and keys with the decoded prefix, and turns null values into empty strings.
     * Sorting makes the result independent of map iteration order, so pairs for keys "b" and "a"
     * always come out with "a" first.
     */
    private static List<String> buildSortedParams(Map<String, String> headers) {
        List<String> params = new ArrayList<>(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            if (isSkippedKey(key)) {
                continue;
            }
            String value = entry.getValue();
            params.add(key + StringDecoder.decode("") + nullToEmpty(value));
        }
        try {
            Collections.sort(params);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return params;
    }

    public static void addSignature(String url, Map<String, String> headers, JSONObject postParams) {
        // A null postParams throws NullPointerException while the source string is being built.
        String token = getOrangeToken(buildSignSource(url, new HashMap<>(), postParams));
        headers.put(StringDecoder.decode(""), token);
    }

    private static String buildSignSource(String url, Map<String, String> headers, JSONObject postParams) {
        List<String> params = buildSortedParams(headers);
        return url + StringDecoder.decode("") + TextUtils.join(StringDecoder.decode(""), params)
                + StringDecoder.decode("") + postParams.toString();
    }

    /**
     * Null and empty keys are skipped before startsWith is reached, so no key check throws.
     */
    private static boolean isSkippedKey(String key) {
        return TextUtils.isEmpty(key) || key.startsWith(StringDecoder.decode(""));
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
