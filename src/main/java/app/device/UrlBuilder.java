/*
 * Builds a request URL by appending URL-encoded query parameters to a base URL. Parameters gather
 * in one map from sources in a fixed order: device fields from validData, then app SSIDs, extra
 * params and custom net params, then single entries read from AppLog headers, validData and the
 * clock. A later put overwrites an earlier one with the same key. RegisterSync calls it with the
 * loader's valid data.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.IAppParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.util2.AppUtils;

import org.json.JSONObject;

/**
 * URL构建器
 */
public class UrlBuilder {

    /**
     * Parallel to keyAliases: entry i is read from validData under keyNames[i] and sent under
     * keyAliases[i]. Both arrays must therefore keep the same length and order, 24 entries each.
     */
    public static final String[] keyNames = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };

    public static final String[] keyAliases = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };

    /**
     * 构建url
     */
    public static String buildUrl(Context context, JSONObject validData,
                                  String baseUrl, boolean needEncrypt, IAppParam iAppParam) {
        // TextUtils.isEmpty is true for null as well, so a null or empty base is returned
        // unchanged with no parameters.
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        HashMap<String, String> params = new HashMap<>(keyNames.length + 10);
        // 添加基础设备参数
        for (int i = 0; i < keyNames.length; i++) {
            // Missing or empty fields are skipped rather than sent empty.
            String value = validData.optString(keyNames[i], null);
            if (!TextUtils.isEmpty(value)) {
                params.put(keyAliases[i], value);
            }
        }
        try {
            HashMap<String, String> appSsids = iAppParam != null ? iAppParam.getAppSSIDs(context) : null;
            String processName = AppInfoUtils.getProcessName(context);
            // App SSIDs are added only in a process whose name ends with AppInfoUtils.TAG;
            // failures here are logged and the build continues.
            boolean isMainProcess = processName != null && processName.endsWith(AppInfoUtils.TAG);
            if (isMainProcess && appSsids != null) {
                params.putAll(appSsids);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        try {
            HashMap<String, String> extraParams = AppLog.getExtraParams() == null ? null : AppLog.getExtraParams().getExtraParams();
            if (extraParams != null) {
                params.putAll(extraParams);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Custom net params are put after the extra params, so they win on equal keys.
        if (AppLog.sCustomNetParams.size() > 0) {
            params.putAll(AppLog.sCustomNetParams);
        }
        if (needEncrypt) {
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        String netType = AppUtils.getNetworkTypeString(context);
        if (!TextUtils.isEmpty(netType)) {
            params.put(StringDecoder.decode(""), netType);
        }
        // The first header value is used, and the second is the fallback when the first is empty.
        String appLanguage = AppLog.getHeaderValue(StringDecoder.decode(""), "");
        if (TextUtils.isEmpty(appLanguage)) {
            appLanguage = AppLog.getHeaderValue(StringDecoder.decode(""), "");
        }
        if (!TextUtils.isEmpty(appLanguage)) {
            params.put(StringDecoder.decode(""), appLanguage);
        }
        String osApi = validData.optString(StringDecoder.decode(""), null);
        // Capped at 10 characters, so "abcdefghijkl" becomes "abcdefghij". A missing value is
        // still put as null and later sent as an empty value.
        if (osApi != null && osApi.length() > 10) {
            osApi = osApi.substring(0, 10);
        }
        params.put(StringDecoder.decode(""), osApi);
        params.put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
        // getHeaderValue returns the default -1 when the header is absent, and -1 means the
        // parameter is left out; the same holds for the two values below.
        int cellType = AppLog.getHeaderValue(StringAppender.putAndReturn("", params, StringDecoder.decode(""),
                ""), -1).intValue();
        if (cellType != -1) {
            params.put(StringDecoder.decode(""), String.valueOf(cellType));
        }
        int romType = AppLog.getHeaderValue(StringDecoder.decode(""), -1).intValue();
        if (romType != -1) {
            params.put(StringDecoder.decode(""), String.valueOf(romType));
        }
        int romVersion = AppLog.getHeaderValue(StringDecoder.decode(""), -1).intValue();
        if (romVersion != -1) {
            params.put(StringDecoder.decode(""), String.valueOf(romVersion));
        }
        JSONObject statJo = validData.optJSONObject(StringDecoder.decode(""));
        // Read from a nested object in validData; a missing object or field leaves the parameter
        // out.
        String removeSSID = statJo == null ? null : statJo.optString(StringDecoder.decode(""), null);
        if (!TextUtils.isEmpty(removeSSID)) {
            params.put(StringDecoder.decode(""), removeSSID);
        }
        // optString without a fallback gives an empty string when the key is missing, so nothing
        // is added.
        String ssid = validData.optString(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(ssid)) {
            params.put(StringDecoder.decode(""), ssid);
        }
        if (!baseUrl.endsWith(StringDecoder.decode(""))) {
            baseUrl = StringAppender.appendAndBuild("", StringAppender.newBuilder(baseUrl));
        }
        // Adds '?' when the base has no query yet, else '&': "/p" becomes "/p?" and "/p?a=1"
        // becomes "/p?a=1&".
        baseUrl = StringAppender.newBuilder(baseUrl).append(baseUrl.indexOf('?') >= 0 ? '&' : '?').toString();
        String charset = StringDecoder.decode("");
        StringBuilder builder = new StringBuilder(baseUrl);
        // 拼接编码后的参数
        for (String key : params.keySet()) {
            String encodedKey = "";
            // An encoding failure yields an empty key or value instead of stopping the build.
            try {
                encodedKey = URLEncoder.encode(key, charset);
            } catch (UnsupportedEncodingException e) {
                // 编码失败时使用空串
            }
            String value = params.get(key);
            String encodedValue;
            if (value != null) {
                try {
                    encodedValue = URLEncoder.encode(value, charset);
                } catch (UnsupportedEncodingException e) {
                    encodedValue = "";
                }
            } else {
                encodedValue = "";
            }
            if (builder.length() > 0) {
                builder.append(StringDecoder.decode(""));
            }
            builder.append(encodedKey);
            builder.append(StringDecoder.decode(""));
            builder.append(encodedValue);
        }
        return builder.toString();
    }
}
