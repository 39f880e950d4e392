package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PhotoAdParser implements JsonParser<PhotoInfo.PhotoAd> {
    @Override
    public void parseJson(PhotoInfo.PhotoAd photoAd, JSONObject jsonObject) {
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
    public JSONObject toJson(PhotoInfo.PhotoAd photoAd, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoAd.requestPatchAd);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoAd.requestAdWidgetWithPosition);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoAd.requestRewardContentAd);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoAd.requestBannerAd);
        return jsonObject;
    }
}
