package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.ResponseData;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class ResponseModelJsonParser implements JsonParser<ResponseData> {

    @Override
    public void parseJson(ResponseData dataModel, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        dataModel.status = jsonObject.optInt(StringDecoder.decode(""));
        dataModel.message = jsonObject.optString(StringDecoder.decode(""));
        dataModel.count = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        dataModel.type = jsonObject.optInt(StringDecoder.decode(""));
        dataModel.content = jsonObject.optString(StringDecoder.decode(""));
        dataModel.extra = jsonObject.optString(StringDecoder.decode(""), new String(StringDecoder.decode("")));
        dataModel.limit = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        dataModel.interval = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        dataModel.timeout = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        dataModel.retryCount = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(ResponseData dataModel, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.status);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.message);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.count);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.type);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.content);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.extra);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.limit);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.interval);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.timeout);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), dataModel.retryCount);
        return jsonObject;
    }
}
