/*
 * Reads and writes a PreloadData's preload flag and cache time as JSON keys. parseJson fills an
 * existing instance, and toJson fills the given JSONObject or creates one.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PreloadData;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see com.kwad.sdk.core.response.model.PreloadData
 */
public class PreloadDataParser implements JsonMapper<PreloadData> {

    @Override
    public void parseJson(PreloadData out, JSONObject json) {
        if (json == null) {
            return;
        }
        // Both fields are overwritten on each non-null parse: a missing flag becomes false and a
        // missing cache time becomes 0.
        out.isPreload = json.optBoolean(StringDecoder.decode(""));
        out.mCacheTime = json.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(PreloadData data, JSONObject json) {
        // data is read without a check, so it must not be null.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.isPreload);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.mCacheTime);
        return json;
    }
}
