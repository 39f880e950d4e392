package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.webview.handler.model.ConfigInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class WebViewResultParser implements JsonParser<ConfigInfo> {
    @Override
    public void parseJson(ConfigInfo configInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        configInfo.type = jSONObject.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ConfigInfo configInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), configInfo.type);
        return jSONObject;
    }
}
