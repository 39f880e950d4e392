/*
 * Maps the web URL and the type of a banner ad between an AdStyleInfo.BannerAdInfo and a
 * JSONObject, with one method for each direction.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class BannerAdInfoParser implements JsonMapper<AdStyleInfo.BannerAdInfo> {
    @Override
    public void parseJson(AdStyleInfo.BannerAdInfo object, JSONObject json) {
        if (json == null) {
            return;
        }
        object.bannerAdWebUrl = json.optString(StringDecoder.decode(""));
        // optInt converts numeric strings and truncates fractional numbers, so "3" and 3.7 both
        // become 3. Any other value becomes 0.
        object.bannerAdType = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.BannerAdInfo object, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), object.bannerAdWebUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.bannerAdType);
        return json;
    }
}
