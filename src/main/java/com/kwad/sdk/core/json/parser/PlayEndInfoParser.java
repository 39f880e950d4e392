package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PlayEndInfoParser implements JsonParser<AdStyleInfo.PlayEndInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayEndInfo playEndInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String typeKey = StringDecoder.decode("");
        playEndInfo.type = jsonObject.optInt(typeKey);
        String showLandingPage3Key = StringDecoder.decode("");
        playEndInfo.showLandingPage3 = jsonObject.optInt(showLandingPage3Key);
        playEndInfo.adWebCardInfo = new AdStyleInfo.PlayEndInfo.AdWebCardInfo();
        String adWebCardInfoKey = StringDecoder.decode("");
        playEndInfo.adWebCardInfo.parseJson(jsonObject.optJSONObject(adWebCardInfoKey));
        playEndInfo.endTopToolBarInfo = new AdStyleInfo.PlayEndInfo.EndTopToolBarInfo();
        String endTopToolBarInfoKey = StringDecoder.decode("");
        playEndInfo.endTopToolBarInfo.parseJson(jsonObject.optJSONObject(endTopToolBarInfoKey));
        playEndInfo.horizontalPatchAdInfo = new AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo();
        String horizontalPatchAdInfoKey = StringDecoder.decode("");
        playEndInfo.horizontalPatchAdInfo.parseJson(jsonObject.optJSONObject(horizontalPatchAdInfoKey));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayEndInfo playEndInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playEndInfo.type);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playEndInfo.showLandingPage3);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playEndInfo.adWebCardInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playEndInfo.endTopToolBarInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playEndInfo.horizontalPatchAdInfo);
        return jsonObject;
    }
}
