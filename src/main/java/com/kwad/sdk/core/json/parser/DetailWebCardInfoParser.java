package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DetailWebCardInfoParser implements JsonParser<AdStyleInfo.PlayDetailInfo.DetailWebCardInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.DetailWebCardInfo detailWebCardInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        detailWebCardInfo.style = jSONObject.optInt(StringDecoder.decode(""));
        detailWebCardInfo.maxTimeOut = jSONObject.optLong(StringDecoder.decode(""));
        detailWebCardInfo.typeLandscape = jSONObject.optLong(StringDecoder.decode(""));
        detailWebCardInfo.typePortrait = jSONObject.optLong(StringDecoder.decode(""));
        detailWebCardInfo.cardUrl = jSONObject.optString(StringDecoder.decode(""));
        detailWebCardInfo.cardData = jSONObject.optString(StringDecoder.decode(""));
        detailWebCardInfo.cardShowTime = jSONObject.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.DetailWebCardInfo detailWebCardInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailWebCardInfo.style);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailWebCardInfo.maxTimeOut);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailWebCardInfo.typeLandscape);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailWebCardInfo.typePortrait);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailWebCardInfo.cardUrl);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailWebCardInfo.cardData);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailWebCardInfo.cardShowTime);
        return jSONObject;
    }
}
