package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.webview.handler.model.RequestInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class WebViewFlagParser implements JsonParser<RequestInfo> {
    @Override
    public void parseJson(RequestInfo requestInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String enabledKey = StringDecoder.decode("");
        requestInfo.enabled = jsonObject.optBoolean(enabledKey);
    }

    @Override
    public JSONObject toJson(RequestInfo requestInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), requestInfo.enabled);
        return jsonObject;
    }
}
