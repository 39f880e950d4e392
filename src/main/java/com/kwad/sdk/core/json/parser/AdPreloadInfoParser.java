/*
 * Maps an ad's preload info (id, type, tip text and validity period) between a JSONObject and an
 * AdInfo.AdPreloadInfo. parseJson fills the target in place, and toJson writes the same four
 * fields back through JsonUtils.putValue into the given object or a new one.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AdPreloadInfoParser implements JsonMapper<AdInfo.AdPreloadInfo> {
    @Override
    public void parseJson(AdInfo.AdPreloadInfo adPreloadInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing id becomes an empty string and a missing type becomes 0, while tips and
        // validity period use decoded fallbacks instead.
        adPreloadInfo.preloadId = json.optString(StringDecoder.decode(""));
        adPreloadInfo.preloadType = json.optInt(StringDecoder.decode(""));
        // new String copies the decoded fallback text, and the validity fallback is parsed as an
        // integer on each call; both apply only when their keys are missing or unusable.
        adPreloadInfo.preloadTips = json.optString(StringDecoder.decode(""), new String(StringDecoder.decode("")));
        adPreloadInfo.validityPeriod = json.optInt(StringDecoder.decode(""), new Integer(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(AdInfo.AdPreloadInfo adPreloadInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), adPreloadInfo.preloadId);
        JsonUtils.putValue(json, StringDecoder.decode(""), adPreloadInfo.preloadType);
        JsonUtils.putValue(json, StringDecoder.decode(""), adPreloadInfo.preloadTips);
        JsonUtils.putValue(json, StringDecoder.decode(""), adPreloadInfo.validityPeriod);
        return json;
    }
}
