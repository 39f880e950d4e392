/*
 * Reads and writes the three string fields of a LiveInfo.CoverThumbnailUrl from and to a
 * JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class CoverThumbnailUrlParser implements JsonMapper<LiveInfo.CoverThumbnailUrl> {

    @Override
    public void parseJson(LiveInfo.CoverThumbnailUrl coverThumbnailUrl, JSONObject json) {
        if (json == null) {
            return;
        }
        // optString gives an empty string for a missing key, so parsing never sets any of the
        // three fields to null.
        coverThumbnailUrl.cdn = json.optString(StringDecoder.decode(""));
        coverThumbnailUrl.url = json.optString(StringDecoder.decode(""));
        coverThumbnailUrl.urlPattern = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(LiveInfo.CoverThumbnailUrl coverThumbnailUrl, JSONObject json) {
        // When the caller passes an object, the fields are added to it and that same object is
        // returned; only a null argument causes a fresh one to be made.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), coverThumbnailUrl.cdn);
        JsonUtils.putValue(json, StringDecoder.decode(""), coverThumbnailUrl.url);
        JsonUtils.putValue(json, StringDecoder.decode(""), coverThumbnailUrl.urlPattern);
        return json;
    }
}
