/*
 * Moves the two integer settings of a DetailCommonInfo, middleEndcardShowTime and
 * rewardFullClickSwitch, between a JSONObject and the model.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DetailCommonInfoParser implements JsonMapper<AdStyleInfo.PlayDetailInfo.DetailCommonInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.DetailCommonInfo detailCommonInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // Both reads use optInt, so a missing or non-numeric entry sets the field to 0 and
        // overwrites any value the model held before.
        detailCommonInfo.middleEndcardShowTime = json.optInt(StringDecoder.decode(""));
        detailCommonInfo.rewardFullClickSwitch = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.DetailCommonInfo detailCommonInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), detailCommonInfo.middleEndcardShowTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailCommonInfo.rewardFullClickSwitch);
        return json;
    }
}
