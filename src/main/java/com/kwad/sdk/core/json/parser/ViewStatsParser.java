/*
 * Reads and writes the three int view statistics of a ViewStats (view count, valid view count and
 * view time) against a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.info.ViewStats;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class ViewStatsParser implements JsonMapper<ViewStats> {
    @Override
    public void parseJson(ViewStats object, JSONObject json) {
        if (json == null) {
            return;
        }
        // Nothing relates the fields, so validViewCount may exceed viewCount if the JSON says so.
        // Absent keys become 0.
        object.viewCount = json.optInt(StringDecoder.decode(""));
        object.validViewCount = json.optInt(StringDecoder.decode(""));
        object.viewTime = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ViewStats object, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // Values go into the supplied object when one is given, and that same object is returned.
        JsonUtils.putValue(json, StringDecoder.decode(""), object.viewCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.validViewCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.viewTime);
        return json;
    }
}
