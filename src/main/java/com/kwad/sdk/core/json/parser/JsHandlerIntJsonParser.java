/*
 * Moves the single integer value of a StateJsHandler.State into and out of an org.json object.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.StateJsHandler;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsHandlerIntJsonParser implements JsonMapper<StateJsHandler.State> {
    @Override
    public void parseJson(StateJsHandler.State jsHandlerData, JSONObject json) {
        if (json == null) {
            return;
        }
        // optInt gives 0 for a missing or non-numeric entry, so such an entry cannot be told apart
        // from an explicit 0.
        jsHandlerData.value = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(StateJsHandler.State jsHandlerData, JSONObject json) {
        // A missing target object is replaced by a new one, which is then returned.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), jsHandlerData.value);
        return json;
    }
}
