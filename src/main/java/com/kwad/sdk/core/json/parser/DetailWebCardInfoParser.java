/*
 * Serializes a DetailWebCardInfo to a JSONObject and fills one back from it, covering an integer
 * style, four long values and two strings. The field order in parseJson and toJson is the same,
 * which makes it easy to check that each field uses matching keys in both directions.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class DetailWebCardInfoParser implements JsonMapper<AdStyleInfo.PlayDetailInfo.DetailWebCardInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.DetailWebCardInfo detailWebCardInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        detailWebCardInfo.style = json.optInt(StringDecoder.decode(""));
        detailWebCardInfo.maxTimeOut = json.optLong(StringDecoder.decode(""));
        // typeLandscape and typePortrait are read as longs; a value stored as the text "2" is
        // coerced to 2, while text that isn't a number leaves 0.
        detailWebCardInfo.typeLandscape = json.optLong(StringDecoder.decode(""));
        detailWebCardInfo.typePortrait = json.optLong(StringDecoder.decode(""));
        detailWebCardInfo.cardUrl = json.optString(StringDecoder.decode(""));
        // cardData is kept as a plain string; a nested JSON object under this key is not parsed
        // here but turned into its text form by optString.
        detailWebCardInfo.cardData = json.optString(StringDecoder.decode(""));
        detailWebCardInfo.cardShowTime = json.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.DetailWebCardInfo detailWebCardInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), detailWebCardInfo.style);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailWebCardInfo.maxTimeOut);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailWebCardInfo.typeLandscape);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailWebCardInfo.typePortrait);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailWebCardInfo.cardUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailWebCardInfo.cardData);
        JsonUtils.putValue(json, StringDecoder.decode(""), detailWebCardInfo.cardShowTime);
        return json;
    }
}
