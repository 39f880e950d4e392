/*
 * Maps a ReportInfo's numeric id and text content to and from a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.ReportInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see ReportInfo
 */
public class ReportInfoParser implements JsonMapper<ReportInfo> {

    @Override
    public void parseJson(ReportInfo out, JSONObject json) {
        if (json == null) {
            return;
        }
        out.reportId = json.optInt(StringDecoder.decode(""));
        // optString returns an empty string rather than null for a missing key, so a non-null
        // parse never leaves content null.
        out.content = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ReportInfo data, JSONObject json) {
        // data is dereferenced without a check, so it must not be null.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.reportId);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.content);
        return json;
    }
}
