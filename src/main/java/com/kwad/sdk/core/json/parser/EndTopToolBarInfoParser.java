package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class EndTopToolBarInfoParser implements JsonParser<AdStyleInfo.PlayEndInfo.EndTopToolBarInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayEndInfo.EndTopToolBarInfo endTopToolBarInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        endTopToolBarInfo.callButtonDescription = jSONObject.optString(StringDecoder.decode(""));
        endTopToolBarInfo.rewardIconUrl = jSONObject.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayEndInfo.EndTopToolBarInfo endTopToolBarInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), endTopToolBarInfo.callButtonDescription);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), endTopToolBarInfo.rewardIconUrl);
        return jSONObject;
    }
}
