/*
 * Reads and writes the single flag of a StatusInfo as a JSON boolean.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.handler.model.StatusInfo;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class BooleanFlagParser implements JsonMapper<StatusInfo> {
    @Override
    public void parseJson(StatusInfo statusInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // optBoolean yields false when the key is absent or its value is neither a boolean nor a
        // "true"/"false" string, so any earlier flag is overwritten.
        statusInfo.flag = json.optBoolean(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(StatusInfo statusInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), statusInfo.flag);
        return json;
    }
}
