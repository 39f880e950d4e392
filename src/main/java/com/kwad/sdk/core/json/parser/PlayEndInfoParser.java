package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PlayEndInfoParser implements JsonMapper<AdStyleInfo.PlayEndInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayEndInfo playEndInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        playEndInfo.type = json.optInt(StringDecoder.decode(""));
        playEndInfo.showLandingPage3 = json.optInt(StringDecoder.decode(""));
        playEndInfo.adWebCardInfo = new AdStyleInfo.PlayEndInfo.AdWebCardInfo();
        playEndInfo.adWebCardInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        playEndInfo.endTopToolBarInfo = new AdStyleInfo.PlayEndInfo.EndTopToolBarInfo();
        playEndInfo.endTopToolBarInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        playEndInfo.horizontalPatchAdInfo = new AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo();
        playEndInfo.horizontalPatchAdInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayEndInfo playEndInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), playEndInfo.type);
        JsonUtils.putValue(json, StringDecoder.decode(""), playEndInfo.showLandingPage3);
        JsonUtils.putValue(json, StringDecoder.decode(""), playEndInfo.adWebCardInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), playEndInfo.endTopToolBarInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), playEndInfo.horizontalPatchAdInfo);
        return json;
    }
}
