package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PlayableStyleInfoParser implements JsonParser<AdInfo.PlayableStyleInfo> {
    @Override
    public void parseJson(AdInfo.PlayableStyleInfo playableStyleInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String playableOrientationKey = StringDecoder.decode("");
        playableStyleInfo.playableOrientation = jsonObject.optInt(playableOrientationKey);
    }

    @Override
    public JSONObject toJson(AdInfo.PlayableStyleInfo playableStyleInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playableStyleInfo.playableOrientation);
        return jsonObject;
    }
}
