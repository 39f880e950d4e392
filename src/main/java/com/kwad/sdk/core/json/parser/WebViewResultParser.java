/*
 * Maps a ConfigInfo, reading and writing only its integer type field.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.handler.model.ConfigInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class WebViewResultParser implements JsonMapper<ConfigInfo> {
    @Override
    public void parseJson(ConfigInfo configInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing or non-numeric entry sets type to 0, so a real 0 can't be told apart from an
        // absent value.
        configInfo.type = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ConfigInfo configInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), configInfo.type);
        return json;
    }
}
