package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.report.model.ReportData;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class ReportDataJsonParser implements JsonParser<ReportData> {
    @Override
    public void parseJson(ReportData reportData, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        reportData.code = jsonObject.optInt(StringDecoder.decode(""));
        reportData.message = jsonObject.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ReportData reportData, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode(""), reportData.code);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), reportData.message);
        return jsonObject;
    }
}
