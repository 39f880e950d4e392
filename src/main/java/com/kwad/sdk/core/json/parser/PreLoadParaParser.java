package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.preload.SplashPreloadManager;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PreLoadParaParser implements JsonMapper<SplashPreloadManager.PreLoadPara> {
    @Override
    public void parseJson(SplashPreloadManager.PreLoadPara preLoadPara, JSONObject json) {
        if (json == null) {
            return;
        }
        preLoadPara.spreadTime = json.optLong(StringDecoder.decode(""));
        preLoadPara.isValidReturned = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(SplashPreloadManager.PreLoadPara preLoadPara, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), preLoadPara.spreadTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), preLoadPara.isValidReturned);
        return json;
    }
}
