/*
 * Converts the single enabled flag of JsAdInfoHandler.Info to and from a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.JsAdInfoHandler;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see JsAdInfoHandler.Info
 */
public class JsHandlerParser implements JsonMapper<JsAdInfoHandler.Info> {

    @Override
    public void parseJson(JsAdInfoHandler.Info out, JSONObject json) {
        if (json == null) {
            return;
        }
        // An absent or non-boolean value reads as false, which overwrites any earlier true.
        out.enabled = json.optBoolean(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(JsAdInfoHandler.Info data, JSONObject json) {
        // A caller that passes an existing object gets the key added beside whatever that object
        // already holds.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.enabled);
        return json;
    }
}
