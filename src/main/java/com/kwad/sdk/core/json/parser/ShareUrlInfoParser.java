/*
 * Converts the share URL and media share item strings of PhotoShareInfo.ShareUrlInfo to and from a
 * JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PhotoShareInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see PhotoShareInfo.ShareUrlInfo
 */
public class ShareUrlInfoParser implements JsonMapper<PhotoShareInfo.ShareUrlInfo> {

    @Override
    public void parseJson(PhotoShareInfo.ShareUrlInfo out, JSONObject json) {
        if (json == null) {
            return;
        }
        // Missing keys read as empty strings, so after a non-null parse neither field is null,
        // even if it was null before.
        out.shareUrl = json.optString(StringDecoder.decode(""));
        out.mediaShareItem = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(PhotoShareInfo.ShareUrlInfo data, JSONObject json) {
        if (json == null) {
            // A new object is made only for a null argument; otherwise the caller's object is
            // extended and returned.
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.shareUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.mediaShareItem);
        return json;
    }
}
