/*
 * Converts an ad's conversion info between a JSONObject and an AdInfo.AdConversionInfo. This
 * covers the landing page, deeplink, download and market links, retry step, playable settings and
 * callback URL. parseJson fills the target in place with org.json opt getters and passes the
 * playable style to that object's own parseJson. toJson writes the fields back through
 * JsonUtils.putValue.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AdConversionInfoParser implements JsonMapper<AdInfo.AdConversionInfo> {
    @Override
    public void parseJson(AdInfo.AdConversionInfo adConversionInfo, JSONObject json) {
        // A null source returns at once, leaving every field of the target as it was.
        if (json == null) {
            return;
        }
        adConversionInfo.h5Url = json.optString(StringDecoder.decode(""));
        adConversionInfo.h5Type = json.optInt(StringDecoder.decode(""));
        adConversionInfo.deeplinkUrl = json.optString(StringDecoder.decode(""));
        adConversionInfo.appDownloadUrl = json.optString(StringDecoder.decode(""));
        adConversionInfo.marketUrl = json.optString(StringDecoder.decode(""));
        // Unlike the other fields, the retry step has a fallback that is parsed from a decoded
        // string on each call. It applies when the key is missing or not numeric.
        adConversionInfo.retryH5TimeStep = json.optInt(StringDecoder.decode(""), new Integer(StringDecoder.decode("")));
        adConversionInfo.playableUrl = json.optString(StringDecoder.decode(""));
        // A fresh PlayableStyleInfo is assigned before parsing, so the field holds a new instance
        // whether or not the nested object exists.
        adConversionInfo.playableStyleInfo = new AdInfo.PlayableStyleInfo();
        adConversionInfo.playableStyleInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        adConversionInfo.callbackUrl = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdInfo.AdConversionInfo adConversionInfo, JSONObject json) {
        // Reuses a passed-in object so callers can merge output into it; otherwise creates one,
        // and returns whichever was used.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), adConversionInfo.h5Url);
        JsonUtils.putValue(json, StringDecoder.decode(""), adConversionInfo.h5Type);
        JsonUtils.putValue(json, StringDecoder.decode(""), adConversionInfo.deeplinkUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), adConversionInfo.appDownloadUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), adConversionInfo.marketUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), adConversionInfo.retryH5TimeStep);
        JsonUtils.putValue(json, StringDecoder.decode(""), adConversionInfo.playableUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), adConversionInfo.playableStyleInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), adConversionInfo.callbackUrl);
        return json;
    }
}
