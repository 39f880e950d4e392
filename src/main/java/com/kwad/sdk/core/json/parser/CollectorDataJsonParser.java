/*
 * Maps a DetectionResult to and from a flat org.json object that holds seven integer entries.
 * parseJson copies each entry into the matching field of an existing result, and toJson writes the
 * same seven fields back out in the same order, so the two methods together let a result be stored
 * and restored. Each key is produced by a StringDecoder call at the moment it is used, not held in
 * a constant.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.collector.detection.DetectionResult;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class CollectorDataJsonParser implements JsonMapper<DetectionResult> {

    @Override
    public void parseJson(DetectionResult detectionResult, JSONObject json) {
        // A null object leaves every field of the result as it was; nothing is reset.
        if (json == null) {
            return;
        }
        // optInt yields 0 when the entry is absent or not numeric, so a missing entry overwrites
        // the field with 0 instead of keeping its earlier value.
        detectionResult.type = json.optInt(StringDecoder.decode(""));
        detectionResult.status = json.optInt(StringDecoder.decode(""));
        detectionResult.count = json.optInt(StringDecoder.decode(""));
        detectionResult.total = json.optInt(StringDecoder.decode(""));
        detectionResult.flags = json.optInt(StringDecoder.decode(""));
        detectionResult.level = json.optInt(StringDecoder.decode(""));
        detectionResult.version = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(DetectionResult detectionResult, JSONObject json) {
        // With no object from the caller a fresh one is made, so the return value is never null.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), detectionResult.type);
        JsonUtils.putValue(json, StringDecoder.decode(""), detectionResult.status);
        JsonUtils.putValue(json, StringDecoder.decode(""), detectionResult.count);
        JsonUtils.putValue(json, StringDecoder.decode(""), detectionResult.total);
        JsonUtils.putValue(json, StringDecoder.decode(""), detectionResult.flags);
        JsonUtils.putValue(json, StringDecoder.decode(""), detectionResult.level);
        JsonUtils.putValue(json, StringDecoder.decode(""), detectionResult.version);
        return json;
    }
}
