package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.webview.jshandler.StatsJsHandler;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsHandlerStatsJsonParser implements JsonParser<StatsJsHandler.Stats> {
    @Override
    public void parseJson(StatsJsHandler.Stats jsHandlerData, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        jsHandlerData.value = jsonObject.optDouble(StringDecoder.decode(""));
        jsHandlerData.count = jsonObject.optInt(StringDecoder.decode(""));
        jsHandlerData.time = jsonObject.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(StatsJsHandler.Stats jsHandlerData, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode(""), jsHandlerData.value);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), jsHandlerData.count);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), jsHandlerData.time);
        return jsonObject;
    }
}
