/*
 * Fills a ShareInfo from JSON and writes it back: one int and two booleans. A null input leaves
 * the target unchanged on parse and creates a new object on serialize.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.handler.model.ShareInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class WebPageStateParser implements JsonMapper<ShareInfo> {
    @Override
    public void parseJson(ShareInfo shareInfo, JSONObject json) {
        if (json == null) {
            return;
        }

        // The int defaults to 0 and the two flags to false when their keys are missing. This makes
        // an absent flag the same as an explicit false.
        shareInfo.number = json.optInt(StringDecoder.decode(""));
        shareInfo.firstFlag = json.optBoolean(StringDecoder.decode(""));
        shareInfo.secondFlag = json.optBoolean(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ShareInfo shareInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // The three values are added to the given or new object in the same order parseJson reads
        // them. Existing keys in a passed-in object are left in place.
        JsonUtils.putValue(json, StringDecoder.decode(""), shareInfo.number);
        JsonUtils.putValue(json, StringDecoder.decode(""), shareInfo.firstFlag);
        JsonUtils.putValue(json, StringDecoder.decode(""), shareInfo.secondFlag);
        return json;
    }
}
