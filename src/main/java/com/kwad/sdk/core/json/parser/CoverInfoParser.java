package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class CoverInfoParser implements JsonParser<PhotoInfo.CoverInfo> {
    @Override
    public void parseJson(PhotoInfo.CoverInfo coverInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        coverInfo.coverUrl = jSONObject.optString(StringDecoder.decode(""));
        coverInfo.width = jSONObject.optInt(StringDecoder.decode(""));
        coverInfo.height = jSONObject.optInt(StringDecoder.decode(""));
        coverInfo.webpCoverUrl = jSONObject.optString(StringDecoder.decode(""));
        coverInfo.blurCoverUrl = jSONObject.optString(StringDecoder.decode(""));
        coverInfo.blurBackgroundUrl = jSONObject.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(PhotoInfo.CoverInfo coverInfo, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), coverInfo.coverUrl);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), coverInfo.width);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), coverInfo.height);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), coverInfo.webpCoverUrl);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), coverInfo.blurCoverUrl);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), coverInfo.blurBackgroundUrl);
        return jSONObject;
    }
}
