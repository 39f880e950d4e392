/*
 * One-way JSON envelope for a successful bridge call, made of a fixed code and the handler's
 * result. parseJson is empty.
 */
package com.kwad.sdk.core.webview.bridge;

import androidx.annotation.Nullable;

import com.kwad.sdk.core.JsonModel;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsSuccessResponse implements JsonModel {

    /**
     * Always 1, which differs from the -1 that FallbackHandler reports.
     */
    public final int code = 1;
    public final JsonModel data;

    public JsSuccessResponse(JsonModel jsonModel) {
        data = jsonModel;
    }

    @Override
    public void parseJson(@Nullable JSONObject jsonObject) {

    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        JsonUtils.putValue(result, StringDecoder.decode(""), code);
        // The handler's model, such as ConfigInfo from ConfigHandler, is placed under its own key
        // next to code.
        JsonUtils.putValue(result, StringDecoder.decode(""), data);
        return result;
    }

}
