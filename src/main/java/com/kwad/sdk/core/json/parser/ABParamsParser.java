package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.ABParams;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class ABParamsParser implements JsonParser<ABParams> {
    @Override
    public void parseJson(ABParams abParams, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        abParams.videoBlackAreaClick = jSONObject.optInt(StringDecoder.decode(""));
        abParams.videoBlackAreaNewStyle = jSONObject.optInt(StringDecoder.decode(""));
        abParams.drawActionBarTimes = jSONObject.optString(StringDecoder.decode(""));
        abParams.showVideoAtH5 = jSONObject.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ABParams abParams, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), abParams.videoBlackAreaClick);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), abParams.videoBlackAreaNewStyle);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), abParams.drawActionBarTimes);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), abParams.showVideoAtH5);
        return jSONObject;
    }
}
