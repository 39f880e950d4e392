package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PlayableStyleInfoParser implements JsonMapper<AdInfo.PlayableStyleInfo> {
    @Override
    public void parseJson(AdInfo.PlayableStyleInfo playableStyleInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        playableStyleInfo.playableOrientation = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdInfo.PlayableStyleInfo playableStyleInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), playableStyleInfo.playableOrientation);
        return json;
    }
}
