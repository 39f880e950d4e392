/*
 * Copies the count and limit fields of a CollectorCount to and from a JSONObject, one key per
 * field, in both directions.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.collector.detection.CollectorCount;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see CollectorCount
 */
public class CollectorCountParser implements JsonMapper<CollectorCount> {

    @Override
    public void parseJson(CollectorCount out, JSONObject json) {
        // A null source returns at once and leaves every field of out as it was, rather than
        // resetting it.
        if (json == null) {
            return;
        }
        // optInt yields 0 when the key is missing or its value is not numeric, so an absent count
        // or limit reads as 0.
        out.count = json.optInt(StringDecoder.decode(""));
        out.limit = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(CollectorCount data, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.count);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.limit);
        return json;
    }
}
