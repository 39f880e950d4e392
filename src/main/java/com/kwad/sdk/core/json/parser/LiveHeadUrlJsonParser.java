package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class LiveHeadUrlJsonParser implements JsonParser<LiveInfo.User.HeadUrl> {

    @Override
    public void parseJson(LiveInfo.User.HeadUrl headUrl, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        headUrl.cdn = jsonObject.optString(StringDecoder.decode("KSU5"));
        headUrl.url = jsonObject.optString(StringDecoder.decode("PzM7"));
    }

    @Override
    public JSONObject toJson(LiveInfo.User.HeadUrl headUrl, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode("KSU5"), headUrl.cdn);
        JsonUtils.put(jsonObject, StringDecoder.decode("PzM7"), headUrl.url);
        return jsonObject;
    }
}
