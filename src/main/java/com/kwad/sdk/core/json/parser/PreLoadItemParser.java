package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.preload.SplashPreloadManager;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PreLoadItemParser implements JsonMapper<SplashPreloadManager.PreLoadItem> {
    @Override
    public void parseJson(SplashPreloadManager.PreLoadItem preLoadItem, JSONObject json) {
        if (json == null) {
            return;
        }
        preLoadItem.cacheTime = json.optLong(StringDecoder.decode(""));
        preLoadItem.expiredTime = json.optLong(StringDecoder.decode(""));
        preLoadItem.preloadId = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(SplashPreloadManager.PreLoadItem preLoadItem, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), preLoadItem.cacheTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), preLoadItem.expiredTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), preLoadItem.preloadId);
        return json;
    }
}
