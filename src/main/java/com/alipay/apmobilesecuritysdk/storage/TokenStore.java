/*
 * Persists a three-field token record (apdid, utdid, clientKey) as JSON text through
 * DeviceInfoStore, keeping one copy in a store reached with a Context and one reached without.
 * save and clear write both copies. load() reads the context-free copy, loadStored reads only the
 * context copy, and load(Context) prefers the context copy and falls back to the other. Each
 * reader returns null for blank text and otherwise parses through fromString.
 */
package com.alipay.apmobilesecuritysdk.storage;

import android.content.Context;

import ads.AppUtils;

import app.crypto2.StringDecoder;

import com.alipay.apmobilesecuritysdk.persistence.DeviceInfoStore;
import com.alipay.apmobilesecuritysdk.log.ReportWriter;

import org.json.JSONObject;

/**
 * Token Store
 */
public final class TokenStore {


    /**
     * @param data
     * @return TokenInfo
     */
    public static TokenInfo fromString(String data) {
        // optString turns a missing key into an empty string; only blank input or unparseable JSON
        // returns null, the latter after logging.
        try {
            if (!AppUtils.isBlank(data)) {
                JSONObject j = new JSONObject(data);
                return new TokenInfo(j.optString(StringDecoder.decode("")),
                        j.optString(StringDecoder.decode("")),
                        j.optString(StringDecoder.decode("")));
            }
        } catch (Exception e) {
            ReportWriter.logThrowable(e);
        }
        return null;
    }

    /**
     * 重置
     */
    public synchronized static void reset() {
    }

    /**
     * 清空
     */
    public synchronized static void clear(Context context) {
        // Writing an empty string rather than removing the entry makes every load variant see
        // blank text and return null.
        DeviceInfoStore.store(context, StringDecoder.decode(""),
                StringDecoder.decode(""), "");
        DeviceInfoStore.store(StringDecoder.decode(""),
                StringDecoder.decode(""), "");
    }

    /**
     * 保存TokenInfo
     * 
     * @param context
     * @param ti
     */
    public synchronized static void save(Context context, TokenInfo ti) {
        // A null ti fails at its first field access; the exception is caught and logged, and
        // neither copy is written.
        try {
            JSONObject j = new JSONObject();
            j.put(StringDecoder.decode(""), ti.apdid);
            j.put(StringDecoder.decode(""), ti.utdid);
            j.put(StringDecoder.decode(""), ti.clientKey);
            String data = j.toString();
            // Both copies get identical text, so load() and the load(Context) fallback agree with
            // the latest save.
            DeviceInfoStore.store(context, StringDecoder.decode(""),
                    StringDecoder.decode(""), data);
            DeviceInfoStore.store(StringDecoder.decode(""),
                    StringDecoder.decode(""), data);
        } catch (Exception e) {
            ReportWriter.logThrowable(e);
        }
    }

    /**
     * 读取新的Token
     * 
     * @return
     */
    public synchronized static TokenInfo load() {
        String dataStr = DeviceInfoStore.load(StringDecoder.decode(""),
                StringDecoder.decode(""));
        if (AppUtils.isBlank(dataStr)) {
            return null;
        }
        TokenInfo ti = fromString(dataStr);
        return ti;

    }

    /**
     * read token info
     * 
     * @param context
     * @return
     */
    public synchronized static TokenInfo load(Context context) {

        String dataStr = DeviceInfoStore.load(context, StringDecoder.decode(""),
                StringDecoder.decode(""));
        // The fallback runs only on blank text; a non-blank but invalid context copy gives null
        // without trying the other copy.
        if (AppUtils.isBlank(dataStr)) {
            dataStr = DeviceInfoStore.load(StringDecoder.decode(""),
                    StringDecoder.decode(""));

        }
        TokenInfo ti = fromString(dataStr);
        return ti;
    }

    /**
     * load storedInfo
     * 
     * @param context
     * @return
     */
    public synchronized static TokenInfo loadStored(Context context) {
        String dataStr = DeviceInfoStore.load(context, StringDecoder.decode(""),
                StringDecoder.decode(""));
        if (AppUtils.isBlank(dataStr)) {
            return null;
        }
        else {
            return fromString(dataStr);
        }
    }

}
