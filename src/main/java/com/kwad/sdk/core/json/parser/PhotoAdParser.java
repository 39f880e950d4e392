package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PhotoAdParser implements JsonMapper<PhotoInfo.PhotoAd> {
    @Override
    public void parseJson(PhotoInfo.PhotoAd photoAd, JSONObject json) {
        if (json == null) {
            return;
        }
        photoAd.requestPatchAd = json.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")).booleanValue());
        photoAd.requestAdWidgetWithPosition = json.optInt(StringDecoder.decode(""));
        photoAd.requestRewardContentAd = json.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")).booleanValue());
        photoAd.requestBannerAd = json.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")).booleanValue());
    }

    @Override
    public JSONObject toJson(PhotoInfo.PhotoAd photoAd, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), photoAd.requestPatchAd);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoAd.requestAdWidgetWithPosition);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoAd.requestRewardContentAd);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoAd.requestBannerAd);
        return json;
    }
}
