/*
 * Copies the int field adAggregateInfo of AdInfo.AdAggregateInfo to and from a JSONObject, with
 * the key obtained from StringDecoder.decode each time it is used.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AdAggregateInfoParser implements JsonMapper<AdInfo.AdAggregateInfo> {
    @Override
    public void parseJson(AdInfo.AdAggregateInfo info, JSONObject json) {
        if (json == null) {
            return;
        }

        // optInt gives 0 when the key is missing or its value cannot be read as a number, so a
        // missing field and an explicit 0 end up the same.
        info.adAggregateInfo = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdInfo.AdAggregateInfo info, JSONObject json) {
        // When the caller passes a JSONObject, the value is added to it and that same object is
        // returned.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), info.adAggregateInfo);
        return json;
    }
}
