/*
 * Converts a TrendInfo to and from a JSONObject: a trend's id, name, view count, offline time,
 * photo count, cover and icon URLs, and rank. Fields are read with opt getters and written through
 * JsonUtils.putValue.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.TrendInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see TrendInfo
 */
public class TrendInfoParser implements JsonMapper<TrendInfo> {

    @Override
    public void parseJson(TrendInfo out, JSONObject json) {
        if (json == null) {
            return;
        }
        // Ids, counts and times use optLong or optInt to match the width of each field. A missing
        // numeric key becomes 0, and a missing string becomes empty.
        out.trendId = json.optLong(StringDecoder.decode(""));
        out.name = json.optString(StringDecoder.decode(""));
        out.viewCount = json.optLong(StringDecoder.decode(""));
        out.offlineTime = json.optLong(StringDecoder.decode(""));
        // photoCount and rank are ints, and optInt narrows a larger JSON number, so a value beyond
        // int range is not kept exactly.
        out.photoCount = json.optInt(StringDecoder.decode(""));
        out.coverUrl = json.optString(StringDecoder.decode(""));
        out.iconUrl = json.optString(StringDecoder.decode(""));
        out.rank = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(TrendInfo data, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // Fields are written in the order they are parsed, each under its own key.
        JsonUtils.putValue(json, StringDecoder.decode(""), data.trendId);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.name);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.viewCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.offlineTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.photoCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.coverUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.iconUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.rank);
        return json;
    }
}
