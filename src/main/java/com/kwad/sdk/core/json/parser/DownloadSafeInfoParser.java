/*
 * Copies the download-safety settings of an AdInfo.DownloadSafeInfo between JSON and the model:
 * five strings, an integer pop-up type and two boolean switches. Unlike the other reads, the int
 * and boolean reads pass an explicit fallback, parsed from a decoded string, to use when the key
 * is missing.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DownloadSafeInfoParser implements JsonMapper<AdInfo.DownloadSafeInfo> {
    @Override
    public void parseJson(AdInfo.DownloadSafeInfo downloadSafeInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        downloadSafeInfo.permissionInfo = json.optString(StringDecoder.decode(""));
        downloadSafeInfo.appPrivacyUrl = json.optString(StringDecoder.decode(""));
        // The fallback is built by new Integer(String) before optInt runs, even when the key is
        // present; a string that isn't a decimal integer throws NumberFormatException and stops
        // parsing after the two fields set above.
        downloadSafeInfo.windowPopType = json.optInt(StringDecoder.decode(""), new Integer(StringDecoder.decode("")).intValue());
        // new Boolean(String) gives true only for "true" in any letter case and false for anything
        // else, including null, so this fallback never throws.
        downloadSafeInfo.downloadPauseEnable = json.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")).booleanValue());
        downloadSafeInfo.windowPopUrl = json.optString(StringDecoder.decode(""));
        downloadSafeInfo.webPageTipbarSwitch = json.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")).booleanValue());
        downloadSafeInfo.webPageTipbarText = json.optString(StringDecoder.decode(""));
        downloadSafeInfo.autoDownloadUrl = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdInfo.DownloadSafeInfo downloadSafeInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadSafeInfo.permissionInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadSafeInfo.appPrivacyUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadSafeInfo.windowPopType);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadSafeInfo.downloadPauseEnable);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadSafeInfo.windowPopUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadSafeInfo.webPageTipbarSwitch);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadSafeInfo.webPageTipbarText);
        JsonUtils.putValue(json, StringDecoder.decode(""), downloadSafeInfo.autoDownloadUrl);
        return json;
    }
}
