package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.d_2;
import com.kwad.sdk.core.preload.SplashPreloadManager;
import com.kwad.sdk.utils.q;

import org.json.JSONObject;

public class PreLoadParaParser implements d_2<SplashPreloadManager.PreLoadPara> {
    @Override
    public void a(SplashPreloadManager.PreLoadPara preLoadPara, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String spreadTimeKey = StringDecoder.decode("");
        preLoadPara.spreadTime = jsonObject.optLong(spreadTimeKey);
        String isValidReturnedKey = StringDecoder.decode("");
        preLoadPara.isValidReturned = jsonObject.optInt(isValidReturnedKey);
    }

    @Override
    public JSONObject b(SplashPreloadManager.PreLoadPara preLoadPara, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        q.a(jsonObject, StringDecoder.decode(""), preLoadPara.spreadTime);
        q.a(jsonObject, StringDecoder.decode(""), preLoadPara.isValidReturned);
        return jsonObject;
    }
}
