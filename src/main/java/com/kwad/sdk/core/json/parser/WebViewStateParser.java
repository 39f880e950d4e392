/*
 * Converts an EventInfo's visible and clickable flags and its int type to and from a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.handler.model.EventInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see com.kwad.sdk.core.webview.handler.model.EventInfo
 */
public class WebViewStateParser implements JsonMapper<EventInfo> {

    @Override
    public void parseJson(EventInfo out, JSONObject json) {
        if (json == null) {
            return;
        }
        // Flags absent from the source read as false and an absent type as 0, so parsing an empty
        // object resets all three fields.
        out.visible = json.optBoolean(StringDecoder.decode(""));
        out.clickable = json.optBoolean(StringDecoder.decode(""));
        out.type = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(EventInfo data, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // The three keys are added in parse order to the given object, or to a new one when json
        // is null.
        JsonUtils.putValue(json, StringDecoder.decode(""), data.visible);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.clickable);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.type);
        return json;
    }
}
