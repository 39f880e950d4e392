/*
 * One-way JSON form of a failed bridge call, holding an integer code and a message. parseJson does
 * nothing, so this type is only serialized.
 */
package com.kwad.sdk.core.webview.bridge;

import androidx.annotation.Nullable;

import com.kwad.sdk.core.JsonModel;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsErrorResponse implements JsonModel {

    private final int code;
    private final String message;

    public JsErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void parseJson(@Nullable JSONObject jsonObject) {

    }

    /**
     * Writes the code and the message under two fixed keys. For FallbackHandler the code is -1.
     */
    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        JsonUtils.putValue(result, StringDecoder.decode(""), code);
        JsonUtils.putValue(result, StringDecoder.decode(""), message);
        return result;
    }

}
