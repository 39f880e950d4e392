/*
 * Maps an ABParams between a JSONObject and its four fields: parseJson copies three int values and
 * one string out of the object, and toJson writes the same four fields back in the same order.
 * Each key comes from a StringDecoder.decode call made at the point of use.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.ABParams;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class ABParamsParser implements JsonMapper<ABParams> {
    @Override
    public void parseJson(ABParams abParams, JSONObject json) {
        // A null object leaves every field of abParams as it was, rather than zeroing it.
        if (json == null) {
            return;
        }
        abParams.videoBlackAreaClick = json.optInt(StringDecoder.decode(""));
        abParams.videoBlackAreaNewStyle = json.optInt(StringDecoder.decode(""));
        abParams.drawActionBarTimes = json.optString(StringDecoder.decode(""));
        abParams.showVideoAtH5 = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ABParams abParams, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), abParams.videoBlackAreaClick);
        JsonUtils.putValue(json, StringDecoder.decode(""), abParams.videoBlackAreaNewStyle);
        JsonUtils.putValue(json, StringDecoder.decode(""), abParams.drawActionBarTimes);
        JsonUtils.putValue(json, StringDecoder.decode(""), abParams.showVideoAtH5);
        return json;
    }
}
