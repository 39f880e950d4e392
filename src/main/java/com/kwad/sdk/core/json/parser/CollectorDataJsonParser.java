package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.collector.detection.DetectionResult;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class CollectorDataJsonParser implements JsonParser<DetectionResult> {

    @Override
    public void parseJson(DetectionResult detectionResult, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        detectionResult.type = jsonObject.optInt(StringDecoder.decode(""));
        detectionResult.status = jsonObject.optInt(StringDecoder.decode(""));
        detectionResult.count = jsonObject.optInt(StringDecoder.decode(""));
        detectionResult.total = jsonObject.optInt(StringDecoder.decode(""));
        detectionResult.flags = jsonObject.optInt(StringDecoder.decode(""));
        detectionResult.level = jsonObject.optInt(StringDecoder.decode(""));
        detectionResult.version = jsonObject.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(DetectionResult detectionResult, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode(""), detectionResult.type);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), detectionResult.status);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), detectionResult.count);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), detectionResult.total);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), detectionResult.flags);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), detectionResult.level);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), detectionResult.version);
        return jsonObject;
    }
}
