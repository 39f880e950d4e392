/*
 * Copies a cover record between JSON and a PhotoInfo.CoverInfo: four string fields plus the
 * integer width and height. parseJson and toJson visit the fields in the same order, and the key
 * for a field in one method must match the key for that field in the other.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class CoverInfoParser implements JsonMapper<PhotoInfo.CoverInfo> {
    @Override
    public void parseJson(PhotoInfo.CoverInfo coverInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        coverInfo.coverUrl = json.optString(StringDecoder.decode(""));
        // optInt yields 0 when the key is absent or its value can't be read as a number, so a
        // width of 0 can mean either case; a value stored as the text "720" is coerced to 720.
        coverInfo.width = json.optInt(StringDecoder.decode(""));
        coverInfo.height = json.optInt(StringDecoder.decode(""));
        coverInfo.webpCoverUrl = json.optString(StringDecoder.decode(""));
        coverInfo.blurCoverUrl = json.optString(StringDecoder.decode(""));
        coverInfo.blurBackgroundUrl = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(PhotoInfo.CoverInfo coverInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), coverInfo.coverUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), coverInfo.width);
        JsonUtils.putValue(json, StringDecoder.decode(""), coverInfo.height);
        JsonUtils.putValue(json, StringDecoder.decode(""), coverInfo.webpCoverUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), coverInfo.blurCoverUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), coverInfo.blurBackgroundUrl);
        return json;
    }
}
