package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.webview.jshandler.JsBridgeHandler.JsBridgeResult;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsBridgeResultParser implements JsonParser<JsBridgeResult> {
    @Override
    public void parseJson(JsBridgeResult jsBridgeResult, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        jsBridgeResult.success = jSONObject.optBoolean(StringDecoder.decode(""));
        jsBridgeResult.data = jSONObject.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(JsBridgeResult jsBridgeResult, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), jsBridgeResult.success);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), jsBridgeResult.data);
        return jSONObject;
    }
}
