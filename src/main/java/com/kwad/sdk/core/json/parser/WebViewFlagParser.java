package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.handler.model.RequestInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class WebViewFlagParser implements JsonMapper<RequestInfo> {
    @Override
    public void parseJson(RequestInfo requestInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        requestInfo.enabled = json.optBoolean(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(RequestInfo requestInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), requestInfo.enabled);
        return json;
    }
}
