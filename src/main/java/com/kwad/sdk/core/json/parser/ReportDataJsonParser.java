/*
 * Reads and writes the integer code and string message of a ReportData through an org.json object,
 * filling the given instance on read and returning the written object.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.report.model.ReportData;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class ReportDataJsonParser implements JsonMapper<ReportData> {
    @Override
    public void parseJson(ReportData reportData, JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing code reads as 0 and a missing message as an empty string, and both replace any
        // earlier values.
        reportData.code = json.optInt(StringDecoder.decode(""));
        reportData.message = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ReportData reportData, JSONObject json) {
        // A null target object is replaced by a fresh one.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), reportData.code);
        JsonUtils.putValue(json, StringDecoder.decode(""), reportData.message);
        return json;
    }
}
