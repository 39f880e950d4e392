package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.preload.SplashPreloadManager;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PreLoadParaParser implements JsonParser<SplashPreloadManager.PreLoadPara> {
    @Override
    public void parseJson(SplashPreloadManager.PreLoadPara preLoadPara, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String spreadTimeKey = StringDecoder.decode("");
        preLoadPara.spreadTime = jsonObject.optLong(spreadTimeKey);
        String isValidReturnedKey = StringDecoder.decode("");
        preLoadPara.isValidReturned = jsonObject.optInt(isValidReturnedKey);
    }

    @Override
    public JSONObject toJson(SplashPreloadManager.PreLoadPara preLoadPara, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), preLoadPara.spreadTime);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), preLoadPara.isValidReturned);
        return jsonObject;
    }
}
