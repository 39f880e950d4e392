/*
 * Copies author fields in both directions between a PhotoInfo.AuthorInfo and a JSONObject through
 * the JsonMapper contract. parseJson fills an existing object from JSON, and toJson writes the
 * same eight fields back out. Every key comes from a StringDecoder.decode call made where it is
 * used, not from a constant.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class AuthorInfoParser implements JsonMapper<PhotoInfo.AuthorInfo> {
    @Override
    public void parseJson(PhotoInfo.AuthorInfo object, JSONObject json) {
        // A null source leaves every field of the object as it was, so the object keeps its
        // earlier values. A null object, by contrast, fails on the first assignment.
        if (json == null) {
            return;
        }
        // optLong yields 0 and optString yields an empty string when a key is absent, so missing
        // JSON values overwrite the old field values rather than keep them.
        object.authorId = json.optLong(StringDecoder.decode(""));
        object.kwaiId = json.optString(StringDecoder.decode(""));
        object.authorName = json.optString(StringDecoder.decode(""));
        object.rawAuthorName = json.optString(StringDecoder.decode(""));
        object.authorIcon = json.optString(StringDecoder.decode(""));
        object.authorGender = json.optString(StringDecoder.decode(""));
        object.authorText = json.optString(StringDecoder.decode(""));
        object.authorIconGuide = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(PhotoInfo.AuthorInfo object, JSONObject json) {
        if (json == null) {
            // When the caller passes an existing object, toJson adds to it in place and returns
            // that same instance; only a null argument gets a fresh one.
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), object.authorId);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.kwaiId);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.authorName);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.rawAuthorName);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.authorIcon);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.authorGender);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.authorText);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.authorIconGuide);
        return json;
    }
}
