/*
 * Reads and writes the template configuration string and height ratio of a FeedAdInfo through an
 * org.json object. Reading fills the given instance in place, and writing returns the object it
 * wrote into.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class FeedAdInfoJsonParser implements JsonMapper<AdStyleInfo.FeedAdInfo> {

    @Override
    public void parseJson(AdStyleInfo.FeedAdInfo feedAdInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        feedAdInfo.templateConfig = json.optString(StringDecoder.decode(""));
        // optDouble returns NaN when the entry is absent or not a number, so arithmetic on
        // heightRatio after a missing entry yields NaN, not 0.
        feedAdInfo.heightRatio = json.optDouble(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.FeedAdInfo feedAdInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), feedAdInfo.templateConfig);
        JsonUtils.putValue(json, StringDecoder.decode(""), feedAdInfo.heightRatio);
        return json;
    }
}
