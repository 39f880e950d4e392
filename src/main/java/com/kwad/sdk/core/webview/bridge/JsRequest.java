/*
 * Parsed form of one bridge call from page script: the handler to run, its raw parameter string,
 * and the callback id for the reply.
 */
package com.kwad.sdk.core.webview.bridge;

import androidx.annotation.Nullable;

import com.kwad.sdk.core.JsonModel;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsRequest implements JsonModel {

    public String handlerName;
    /**
     * Kept as raw text. Each handler parses it itself, for example with new JSONObject.
     */
    public String params;
    public String callbackId;

    @Override
    public void parseJson(@Nullable JSONObject jsonObject) {
        // A null object leaves all three fields null.
        if (jsonObject == null) {
            return;
        }
        // optString gives an empty string for a missing key, so absent fields become empty rather
        // than null. An empty callbackId makes JsBridge discard the reply.
        handlerName = jsonObject.optString(StringDecoder.decode(""));
        params = jsonObject.optString(StringDecoder.decode(""));
        callbackId = jsonObject.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        JsonUtils.putValue(result, StringDecoder.decode(""), handlerName);
        JsonUtils.putValue(result, StringDecoder.decode(""), params);
        JsonUtils.putValue(result, StringDecoder.decode(""), callbackId);
        return result;
    }

}
