/*
 * Converts a StatsJsHandler.Stats (a double value, an integer count and a long time) to and from
 * an org.json object. Parsing updates the given instance in place, and writing fills and returns
 * the given or a new object.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.StatsJsHandler;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsHandlerStatsJsonParser implements JsonMapper<StatsJsHandler.Stats> {
    @Override
    public void parseJson(StatsJsHandler.Stats jsHandlerData, JSONObject json) {
        if (json == null) {
            return;
        }
        // optDouble yields NaN when the entry is missing, unlike the count and time lines below,
        // which yield 0.
        jsHandlerData.value = json.optDouble(StringDecoder.decode(""));
        jsHandlerData.count = json.optInt(StringDecoder.decode(""));
        // A missing time reads as 0.
        jsHandlerData.time = json.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(StatsJsHandler.Stats jsHandlerData, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // The write order matches the read order.
        JsonUtils.putValue(json, StringDecoder.decode(""), jsHandlerData.value);
        JsonUtils.putValue(json, StringDecoder.decode(""), jsHandlerData.count);
        JsonUtils.putValue(json, StringDecoder.decode(""), jsHandlerData.time);
        return json;
    }
}
