/*
 * Converts the numeric value and the type of a JsPageHandler.JsNumberParams to and from a
 * JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.JsPageHandler;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class JsNumberParamsParser implements JsonMapper<JsPageHandler.JsNumberParams> {
    @Override
    public void parseJson(JsPageHandler.JsNumberParams object, JSONObject json) {
        if (json == null) {
            return;
        }
        // optDouble returns NaN, not 0, when the key is missing or not numeric. So value can end
        // up NaN while type falls back to 0.
        object.value = json.optDouble(StringDecoder.decode(""));
        object.type = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(JsPageHandler.JsNumberParams object, JSONObject json) {
        if (json == null) {
            // A new JSONObject is created only when none is passed in; otherwise the caller's
            // object is changed and returned.
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), object.value);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.type);
        return json;
    }
}
