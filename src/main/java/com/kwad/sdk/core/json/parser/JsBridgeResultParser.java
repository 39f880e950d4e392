/*
 * Converts a JsBridgeResult, a success flag plus a data string, to and from a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.JsBridgeHandler.JsBridgeResult;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsBridgeResultParser implements JsonMapper<JsBridgeResult> {
    @Override
    public void parseJson(JsBridgeResult jsBridgeResult, JSONObject json) {
        if (json == null) {
            return;
        }
        // optBoolean yields false when the key is absent, so a reply without the flag reads as not
        // successful; the text "true" is accepted as true.
        jsBridgeResult.success = json.optBoolean(StringDecoder.decode(""));
        jsBridgeResult.data = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(JsBridgeResult jsBridgeResult, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), jsBridgeResult.success);
        JsonUtils.putValue(json, StringDecoder.decode(""), jsBridgeResult.data);
        return json;
    }
}
