/*
 * Maps the two int fields, type and value, of a ReportAction.ActionItem to and from a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.report.ReportAction;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class ReportActionParser2 implements JsonMapper<ReportAction.ActionItem> {
    @Override
    public void parseJson(ReportAction.ActionItem object, JSONObject json) {
        if (json == null) {
            return;
        }
        object.type = json.optInt(StringDecoder.decode(""));
        // Both fields default to 0 when absent. An item parsed from an empty object therefore
        // looks the same as one whose type and value really are 0.
        object.value = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ReportAction.ActionItem object, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), object.type);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.value);
        return json;
    }
}
