/*
 * Copies the live stream id and exp tag of a LiveLogInfo to and from a JSONObject as plain
 * strings.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.report.ReportAction;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class LiveLogInfoParser implements JsonMapper<ReportAction.LiveLogInfo> {
    @Override
    public void parseJson(ReportAction.LiveLogInfo liveLogInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // Both fields become empty strings when their keys are absent, because optString supplies
        // that fallback.
        liveLogInfo.liveStreamId = json.optString(StringDecoder.decode(""));
        liveLogInfo.expTag = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ReportAction.LiveLogInfo liveLogInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // These keys must match the ones read in parseJson for toJson output to parse back into
        // equal values.
        JsonUtils.putValue(json, StringDecoder.decode(""), liveLogInfo.liveStreamId);
        JsonUtils.putValue(json, StringDecoder.decode(""), liveLogInfo.expTag);
        return json;
    }
}
