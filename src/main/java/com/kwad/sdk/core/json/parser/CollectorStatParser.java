/*
 * Maps a SensorSample's sensor type and timestamp to and from a JSONObject. Fields are read with
 * org.json opt getters and written through JsonUtils.putValue.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.collector.detection.SensorSample;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see SensorSample
 */
public class CollectorStatParser implements JsonMapper<SensorSample> {

    @Override
    public void parseJson(SensorSample out, JSONObject json) {
        // Returning early on null keeps out untouched, so a caller can pass an absent nested
        // object.
        if (json == null) {
            return;
        }
        out.sensorType = json.optInt(StringDecoder.decode(""));
        // timestampSeconds is read as a long, and a missing key yields 0.
        out.timestampSeconds = json.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(SensorSample data, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.sensorType);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.timestampSeconds);
        return json;
    }
}
