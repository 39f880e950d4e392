package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class FeedAdInfoJsonParser implements JsonParser<AdStyleInfo.FeedAdInfo> {

    @Override
    public void parseJson(AdStyleInfo.FeedAdInfo feedAdInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        feedAdInfo.templateConfig = jsonObject.optString(StringDecoder.decode(""));
        feedAdInfo.heightRatio = jsonObject.optDouble(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.FeedAdInfo feedAdInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode(""), feedAdInfo.templateConfig);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), feedAdInfo.heightRatio);
        return jsonObject;
    }
}
