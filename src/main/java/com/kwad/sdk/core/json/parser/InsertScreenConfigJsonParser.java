package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.config.item.InsertScreenConfigItem;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class InsertScreenConfigJsonParser implements JsonParser<InsertScreenConfigItem.InsertScreenConfig> {
    @Override
    public void parseJson(InsertScreenConfigItem.InsertScreenConfig insertScreenConfig, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        insertScreenConfig.firstPosition = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        insertScreenConfig.interval = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        insertScreenConfig.threshold = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        insertScreenConfig.preRequestCount = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(InsertScreenConfigItem.InsertScreenConfig insertScreenConfig, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode(""), insertScreenConfig.firstPosition);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), insertScreenConfig.interval);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), insertScreenConfig.threshold);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), insertScreenConfig.preRequestCount);
        return jsonObject;
    }
}
