/*
 * Converts the single enabled flag of a JsBooleanFlag to and from a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.handler.model.JsBooleanFlag;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see com.kwad.sdk.core.webview.handler.model.JsBooleanFlag
 */
public class JsBooleanFlagParser implements JsonMapper<JsBooleanFlag> {

    @Override
    public void parseJson(JsBooleanFlag out, JSONObject json) {
        if (json == null) {
            return;
        }
        // optBoolean yields false when the key is missing or the value is neither a boolean nor
        // the text true or false, so absence means disabled.
        out.enabled = json.optBoolean(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(JsBooleanFlag data, JSONObject json) {
        // toJson fills the JSONObject it is given and returns that same instance; only a null
        // argument gets a new one.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.enabled);
        return json;
    }
}
