package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DownloadSafeInfoParser implements JsonParser<AdInfo.DownloadSafeInfo> {
    @Override
    public void parseJson(AdInfo.DownloadSafeInfo downloadSafeInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        downloadSafeInfo.permissionInfo = jSONObject.optString(StringDecoder.decode(""));
        downloadSafeInfo.appPrivacyUrl = jSONObject.optString(StringDecoder.decode(""));
        downloadSafeInfo.windowPopType = jSONObject.optInt(StringDecoder.decode(""), new Integer(StringDecoder.decode("")).intValue());
        downloadSafeInfo.downloadPauseEnable = jSONObject.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")).booleanValue());
        downloadSafeInfo.windowPopUrl = jSONObject.optString(StringDecoder.decode(""));
        downloadSafeInfo.webPageTipbarSwitch = jSONObject.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")).booleanValue());
        downloadSafeInfo.webPageTipbarText = jSONObject.optString(StringDecoder.decode(""));
        downloadSafeInfo.autoDownloadUrl = jSONObject.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdInfo.DownloadSafeInfo downloadSafeInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadSafeInfo.permissionInfo);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadSafeInfo.appPrivacyUrl);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadSafeInfo.windowPopType);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadSafeInfo.downloadPauseEnable);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadSafeInfo.windowPopUrl);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadSafeInfo.webPageTipbarSwitch);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadSafeInfo.webPageTipbarText);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), downloadSafeInfo.autoDownloadUrl);
        return jSONObject;
    }
}
