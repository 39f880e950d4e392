/*
 * Converts a DetailTopToolBarInfo to and from JSON: two long timing values, three strings and an
 * integer style. parseJson overwrites each field from the object, and toJson puts each back under
 * the key built for it, so the two methods must keep one key per field in step.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DetailTopToolBarInfoParser implements JsonMapper<AdStyleInfo.PlayDetailInfo.DetailTopToolBarInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.DetailTopToolBarInfo detailTopToolBarInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // optLong reads a JSON number or numeric text as a long, so a value such as 3000 stays
        // 3000 with no int overflow; an absent key gives 0.
        detailTopToolBarInfo.callButtonShowTime = json.optLong(StringDecoder.decode(""));
        detailTopToolBarInfo.callButtonDescription = json.optString(StringDecoder.decode(""));
        detailTopToolBarInfo.rewardIconUrl = json.optString(StringDecoder.decode(""));
        detailTopToolBarInfo.rewardCallDescription = json.optString(StringDecoder.decode(""));
        // style is read with optInt, unlike the long fields around it; a fractional value such as
        // 2.7 is cut to 2.
        detailTopToolBarInfo.style = json.optInt(StringDecoder.decode(""));
        detailTopToolBarInfo.maxTimeOut = json.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.DetailTopToolBarInfo detailTopToolBarInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), detailTopToolBarInfo.callButtonShowTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailTopToolBarInfo.callButtonDescription);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailTopToolBarInfo.rewardIconUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailTopToolBarInfo.rewardCallDescription);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailTopToolBarInfo.style);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailTopToolBarInfo.maxTimeOut);
        return json;
    }
}
