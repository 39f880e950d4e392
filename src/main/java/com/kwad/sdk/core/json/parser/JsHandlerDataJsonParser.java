/*
 * Copies the content string of a StatsJsHandler.Data between the object and an org.json object, in
 * place on read and returned on write.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.StatsJsHandler;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsHandlerDataJsonParser implements JsonMapper<StatsJsHandler.Data> {
    @Override
    public void parseJson(StatsJsHandler.Data jsHandlerData, JSONObject json) {
        if (json == null) {
            return;
        }
        // An absent entry gives an empty string, not null.
        jsHandlerData.content = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(StatsJsHandler.Data jsHandlerData, JSONObject json) {
        // A fresh object is made when none is passed, so toJson never returns null.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), jsHandlerData.content);
        return json;
    }
}
