package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.d_2;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.q;

import org.json.JSONObject;

public class PhotoAdParser implements d_2<PhotoInfo.PhotoAd> {
    @Override
    public void a(PhotoInfo.PhotoAd photoAd, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String requestPatchAdKey = StringDecoder.decode("");
        photoAd.requestPatchAd = jsonObject.optBoolean(requestPatchAdKey, new Boolean(StringDecoder.decode("")).booleanValue());
        String requestAdWidgetWithPositionKey = StringDecoder.decode("");
        photoAd.requestAdWidgetWithPosition = jsonObject.optInt(requestAdWidgetWithPositionKey);
        String requestRewardContentAdKey = StringDecoder.decode("");
        photoAd.requestRewardContentAd = jsonObject.optBoolean(requestRewardContentAdKey, new Boolean(StringDecoder.decode("")).booleanValue());
        String requestBannerAdKey = StringDecoder.decode("");
        photoAd.requestBannerAd = jsonObject.optBoolean(requestBannerAdKey, new Boolean(StringDecoder.decode("")).booleanValue());
    }

    @Override
    public JSONObject b(PhotoInfo.PhotoAd photoAd, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        q.a(jsonObject, StringDecoder.decode(""), photoAd.requestPatchAd);
        q.a(jsonObject, StringDecoder.decode(""), photoAd.requestAdWidgetWithPosition);
        q.a(jsonObject, StringDecoder.decode(""), photoAd.requestRewardContentAd);
        q.a(jsonObject, StringDecoder.decode(""), photoAd.requestBannerAd);
        return jsonObject;
    }
}
