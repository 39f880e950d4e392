package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.preload.SplashPreloadManager;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PreLoadItemParser implements JsonParser<SplashPreloadManager.PreLoadItem> {
    @Override
    public void parseJson(SplashPreloadManager.PreLoadItem preLoadItem, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String cacheTimeKey = StringDecoder.decode("");
        preLoadItem.cacheTime = jsonObject.optLong(cacheTimeKey);
        String expiredTimeKey = StringDecoder.decode("");
        preLoadItem.expiredTime = jsonObject.optLong(expiredTimeKey);
        String preloadIdKey = StringDecoder.decode("");
        preLoadItem.preloadId = jsonObject.optString(preloadIdKey);
    }

    @Override
    public JSONObject toJson(SplashPreloadManager.PreLoadItem preLoadItem, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), preLoadItem.cacheTime);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), preLoadItem.expiredTime);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), preLoadItem.preloadId);
        return jsonObject;
    }
}
