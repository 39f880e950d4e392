/*
 * Serialises the nine page fields of a JsPageHandler.JsPageInfo to and from a JSONObject; the
 * fields mix strings, an int type and a long time. parseJson overwrites every field from the given
 * JSON. toJson writes the fields back in the same order, into the supplied object or a new one.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.JsPageHandler;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class JsPageInfoParser implements JsonMapper<JsPageHandler.JsPageInfo> {
    @Override
    public void parseJson(JsPageHandler.JsPageInfo object, JSONObject json) {
        if (json == null) {
            // With no JSON, the page info keeps its current values; nothing is reset.
            return;
        }
        // Missing string keys become empty strings, not null, so later code sees "" for an absent
        // id, title or url.
        object.pageId = json.optString(StringDecoder.decode(""));
        object.pageTitle = json.optString(StringDecoder.decode(""));
        object.pageUrl = json.optString(StringDecoder.decode(""));
        object.pageType = json.optInt(StringDecoder.decode(""));
        // pageTime is read with optLong, so a large value such as 5000000000 is kept whole. A
        // fractional number is truncated, and a missing one becomes 0.
        object.pageTime = json.optLong(StringDecoder.decode(""));
        object.referrer = json.optString(StringDecoder.decode(""));
        object.source = json.optString(StringDecoder.decode(""));
        object.extra = json.optString(StringDecoder.decode(""));
        object.state = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(JsPageHandler.JsPageInfo object, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // Each value goes into the target object under its decoded key. The same object, holding
        // any keys it had before, is returned.
        JsonUtils.putValue(json, StringDecoder.decode(""), object.pageId);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.pageTitle);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.pageUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.pageType);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.pageTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.referrer);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.source);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.extra);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.state);
        return json;
    }
}
