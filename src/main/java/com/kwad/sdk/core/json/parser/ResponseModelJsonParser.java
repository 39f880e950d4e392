/*
 * Maps the ten fields of a ResponseData to and from an org.json object. Status, message, type and
 * content are read with the plain optInt and optString defaults. Count, extra, limit, interval,
 * timeout and retryCount each use a fallback built from a decoded string. toJson writes all ten
 * fields in the same order into the given or a new object and returns it.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.ResponseData;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class ResponseModelJsonParser implements JsonMapper<ResponseData> {

    @Override
    public void parseJson(ResponseData dataModel, JSONObject json) {
        if (json == null) {
            return;
        }
        // An absent status reads as 0 and an absent message as an empty string, with no per-field
        // default.
        dataModel.status = json.optInt(StringDecoder.decode(""));
        dataModel.message = json.optString(StringDecoder.decode(""));
        // The fallback is parsed before optInt runs, on every call. A NumberFormatException here
        // leaves status and message already updated and all later fields unchanged.
        dataModel.count = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        dataModel.type = json.optInt(StringDecoder.decode(""));
        dataModel.content = json.optString(StringDecoder.decode(""));
        // The fallback is wrapped in a new String, so a missing extra entry receives a distinct
        // String instance holding the decoded text.
        dataModel.extra = json.optString(StringDecoder.decode(""), new String(StringDecoder.decode("")));
        // Limit, interval, timeout and retryCount follow the same eager-fallback rule as count,
        // and any parse failure stops the assignments at that line.
        dataModel.limit = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        dataModel.interval = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        dataModel.timeout = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        dataModel.retryCount = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(ResponseData dataModel, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // No fallbacks apply on write, so defaults taken during parsing come out as ordinary
        // entries, and a later parse reads them back unchanged.
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.status);
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.message);
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.count);
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.type);
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.content);
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.extra);
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.limit);
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.interval);
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.timeout);
        JsonUtils.putValue(json, StringDecoder.decode(""), dataModel.retryCount);
        return json;
    }
}
