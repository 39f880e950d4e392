package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DetailCommonInfoParser implements JsonParser<AdStyleInfo.PlayDetailInfo.DetailCommonInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.DetailCommonInfo detailCommonInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        detailCommonInfo.middleEndcardShowTime = jSONObject.optInt(StringDecoder.decode(""));
        detailCommonInfo.rewardFullClickSwitch = jSONObject.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.DetailCommonInfo detailCommonInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailCommonInfo.middleEndcardShowTime);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), detailCommonInfo.rewardFullClickSwitch);
        return jSONObject;
    }
}
