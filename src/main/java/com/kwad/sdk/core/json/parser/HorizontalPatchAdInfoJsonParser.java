package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class HorizontalPatchAdInfoJsonParser implements JsonParser<AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo> {

    @Override
    public void parseJson(AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo horizontalPatchAdInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        horizontalPatchAdInfo.patchCardUrl = jsonObject.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo horizontalPatchAdInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode(""), horizontalPatchAdInfo.patchCardUrl);
        return jsonObject;
    }
}
