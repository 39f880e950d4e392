/*
 * Maps the int value field of RequestExtras to and from a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.info.RequestExtras;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see RequestExtras
 */
public class ViewStatusParser implements JsonMapper<RequestExtras> {

    @Override
    public void parseJson(RequestExtras out, JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing or non-numeric value reads as 0 and overwrites whatever value held before.
        out.value = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(RequestExtras data, JSONObject json) {
        if (json == null) {
            // data must not be null, since its field is read directly.
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.value);
        return json;
    }
}
