package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.d_2;
import com.kwad.sdk.core.preload.SplashPreloadManager;
import com.kwad.sdk.utils.q;

import org.json.JSONObject;

public class PreLoadItemParser implements d_2<SplashPreloadManager.PreLoadItem> {
    @Override
    public void a(SplashPreloadManager.PreLoadItem preLoadItem, JSONObject jsonObject) {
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
    public JSONObject b(SplashPreloadManager.PreLoadItem preLoadItem, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        q.a(jsonObject, StringDecoder.decode(""), preLoadItem.cacheTime);
        q.a(jsonObject, StringDecoder.decode(""), preLoadItem.expiredTime);
        q.a(jsonObject, StringDecoder.decode(""), preLoadItem.preloadId);
        return jsonObject;
    }
}
