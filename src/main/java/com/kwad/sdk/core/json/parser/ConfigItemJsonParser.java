package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.config.item.StringPairConfigItem;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class ConfigItemJsonParser implements JsonParser<StringPairConfigItem.StringPair> {
    @Override
    public void parseJson(StringPairConfigItem.StringPair latinValue, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        latinValue.first = jsonObject.optString(StringDecoder.decode(""));
        latinValue.second = jsonObject.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(StringPairConfigItem.StringPair latinValue, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode(""), latinValue.first);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), latinValue.second);
        return jsonObject;
    }
}
