/*
 * Moves the single int value of JsResultParams to and from a JSONObject under one encoded key
 * literal.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.JsResultHandler.JsResultParams;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsResultParamsParser implements JsonMapper<JsResultParams> {
    @Override
    public void parseJson(JsResultParams jsResultParams, JSONObject json) {
        if (json == null) {
            return;
        }

        // The encoded key is the same literal in both parseJson and toJson. A value written by
        // toJson is therefore read back here, and an absent key gives 0.
        jsResultParams.value = json.optInt(StringDecoder.decode("OTU2RkZG"));
    }

    @Override
    public JSONObject toJson(JsResultParams jsResultParams, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode("OTU2RkZG"), jsResultParams.value);
        return json;
    }
}
