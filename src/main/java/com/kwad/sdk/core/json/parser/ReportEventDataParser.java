/*
 * Carries a ReportEvents.ReportEventData record between the object and a JSONObject; the record
 * holds twenty fields of event, page, position, network, device and timing data. parseJson
 * overwrites every field from the JSON, using zero or empty-string defaults for absent keys.
 * toJson writes the same twenty fields back in the same order. The class holds no fields, so one
 * instance can serve both directions and any number of records.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.report.ReportEvents;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class ReportEventDataParser implements JsonMapper<ReportEvents.ReportEventData> {
    @Override
    public void parseJson(ReportEvents.ReportEventData object, JSONObject json) {
        // A null source returns at once and leaves the record unchanged. A null record, by
        // contrast, would fail on the first assignment.
        if (json == null) {
            return;
        }
        object.eventType = json.optInt(StringDecoder.decode(""));
        object.actionType = json.optInt(StringDecoder.decode(""));
        object.elementType = json.optInt(StringDecoder.decode(""));
        object.pageType = json.optInt(StringDecoder.decode(""));
        object.extra = json.optString(StringDecoder.decode(""));
        // duration is read as an int, so a fractional value such as 1.9 is truncated to 1. Values
        // beyond the int range are not kept intact.
        object.duration = json.optInt(StringDecoder.decode(""));
        object.position = json.optInt(StringDecoder.decode(""));
        object.index = json.optInt(StringDecoder.decode(""));
        object.url = json.optString(StringDecoder.decode(""));
        object.referUrl = json.optString(StringDecoder.decode(""));
        object.networkType = json.optInt(StringDecoder.decode(""));
        object.height = json.optInt(StringDecoder.decode(""));
        // appPackage and deviceId, like the other string fields, become empty strings when
        // missing, never null.
        object.appPackage = json.optString(StringDecoder.decode(""));
        object.deviceId = json.optString(StringDecoder.decode(""));
        object.state = json.optInt(StringDecoder.decode(""));
        object.scene = json.optInt(StringDecoder.decode(""));
        // Only timestamp uses optLong, so a value such as 5000000000, which is beyond the int
        // range, is kept whole. Every other numeric field here is narrowed to int.
        object.timestamp = json.optLong(StringDecoder.decode(""));
        object.count = json.optInt(StringDecoder.decode(""));
        object.result = json.optInt(StringDecoder.decode(""));
        object.flag = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ReportEvents.ReportEventData object, JSONObject json) {
        if (json == null) {
            // Without a target a new JSONObject is made. Otherwise the caller's object gains these
            // twenty entries and is returned.
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), object.eventType);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.actionType);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.elementType);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.pageType);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.extra);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.duration);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.position);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.index);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.url);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.referUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.networkType);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.height);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.appPackage);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.deviceId);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.state);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.scene);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.timestamp);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.count);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.result);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.flag);
        return json;
    }
}
