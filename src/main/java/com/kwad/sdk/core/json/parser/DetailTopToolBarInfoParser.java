package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DetailTopToolBarInfoParser implements JsonParser<AdStyleInfo.PlayDetailInfo.DetailTopToolBarInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.DetailTopToolBarInfo detailTopToolBarInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        detailTopToolBarInfo.callButtonShowTime = jSONObject.optLong(StringDecoder.decode(""));
        detailTopToolBarInfo.callButtonDescription = jSONObject.optString(StringDecoder.decode(""));
        detailTopToolBarInfo.rewardIconUrl = jSONObject.optString(StringDecoder.decode(""));
        detailTopToolBarInfo.rewardCallDescription = jSONObject.optString(StringDecoder.decode(""));
        detailTopToolBarInfo.style = jSONObject.optInt(StringDecoder.decode(""));
        detailTopToolBarInfo.maxTimeOut = jSONObject.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.DetailTopToolBarInfo detailTopToolBarInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailTopToolBarInfo.callButtonShowTime);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailTopToolBarInfo.callButtonDescription);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailTopToolBarInfo.rewardIconUrl);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailTopToolBarInfo.rewardCallDescription);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailTopToolBarInfo.style);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailTopToolBarInfo.maxTimeOut);
        return jSONObject;
    }
}
