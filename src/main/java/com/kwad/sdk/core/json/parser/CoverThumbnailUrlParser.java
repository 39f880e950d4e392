package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class CoverThumbnailUrlParser implements JsonParser<LiveInfo.CoverThumbnailUrl> {

    @Override
    public void parseJson(LiveInfo.CoverThumbnailUrl coverThumbnailUrl, JSONObject jSONObject) {
        if (jSONObject == null) {
            return;
        }
        coverThumbnailUrl.cdn = jSONObject.optString(StringDecoder.decode(""));
        coverThumbnailUrl.url = jSONObject.optString(StringDecoder.decode(""));
        coverThumbnailUrl.urlPattern = jSONObject.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(LiveInfo.CoverThumbnailUrl coverThumbnailUrl, JSONObject jSONObject) {
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), coverThumbnailUrl.cdn);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), coverThumbnailUrl.url);
        JsonUtils.putValue(jSONObject, StringDecoder.decode(""), coverThumbnailUrl.urlPattern);
        return jSONObject;
    }
}
