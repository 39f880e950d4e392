/*
 * Fills and serialises the four integer settings of an InsertScreenConfig: first position,
 * interval, threshold and pre-request count. Unlike a plain optInt read, each read here supplies
 * its own fallback, parsed from a decoded string, which applies when the entry is missing or not
 * numeric. toJson writes the current field values and applies no fallbacks.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.config.item.InsertScreenConfigItem;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class InsertScreenConfigJsonParser implements JsonMapper<InsertScreenConfigItem.InsertScreenConfig> {
    @Override
    public void parseJson(InsertScreenConfigItem.InsertScreenConfig insertScreenConfig, JSONObject json) {
        if (json == null) {
            return;
        }
        // Integer.parseInt runs before optInt on every call, even when the entry exists, so
        // fallback text that is not a decimal integer throws NumberFormatException out of
        // parseJson. Fields assigned on earlier lines keep their new values in that case.
        insertScreenConfig.firstPosition = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        insertScreenConfig.interval = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        insertScreenConfig.threshold = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        insertScreenConfig.preRequestCount = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(InsertScreenConfigItem.InsertScreenConfig insertScreenConfig, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // The four settings are written in the same order they are read.
        JsonUtils.putValue(json, StringDecoder.decode(""), insertScreenConfig.firstPosition);
        JsonUtils.putValue(json, StringDecoder.decode(""), insertScreenConfig.interval);
        JsonUtils.putValue(json, StringDecoder.decode(""), insertScreenConfig.threshold);
        JsonUtils.putValue(json, StringDecoder.decode(""), insertScreenConfig.preRequestCount);
        return json;
    }
}
