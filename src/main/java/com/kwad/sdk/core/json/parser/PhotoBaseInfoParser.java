/*
 * Copies the core metadata of a PhotoInfo.BaseInfo between the object and a JSONObject: ids,
 * title, share link, counters, times and description. parseJson reads fourteen fields, using
 * optLong for ids, counts and times and optInt for the small codes. toJson writes the same
 * fourteen back. Only waterMarkPosition has an explicit fallback; every other absent key resets
 * its field to 0 or an empty string.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class PhotoBaseInfoParser implements JsonMapper<PhotoInfo.BaseInfo> {
    @Override
    public void parseJson(PhotoInfo.BaseInfo object, JSONObject json) {
        // A null source is a no-op, so a BaseInfo parsed from missing JSON keeps its constructor
        // values.
        if (json == null) {
            return;
        }
        object.photoId = json.optLong(StringDecoder.decode(""));
        object.industryFirstLevelId = json.optInt(StringDecoder.decode(""));
        object.title = json.optString(StringDecoder.decode(""));
        object.shareUrl = json.optString(StringDecoder.decode(""));
        // The fallback is parsed from decoded text on every call. If that text is not an int,
        // NumberFormatException stops parsing here: the four fields above are already set, and the
        // ones below keep their old values.
        object.waterMarkPosition = json.optInt(StringDecoder.decode(""),
                new Integer(StringDecoder.decode("")).intValue());
        object.recoExt = json.optString(StringDecoder.decode(""));
        // Counts use optLong, so values past the int range, such as 3000000000, survive. A count
        // sent as a numeric string is converted too.
        object.likeCount = json.optLong(StringDecoder.decode(""));
        object.commentCount = json.optLong(StringDecoder.decode(""));
        object.viewCount = json.optLong(StringDecoder.decode(""));
        object.createTime = json.optLong(StringDecoder.decode(""));
        object.videoDesc = json.optString(StringDecoder.decode(""));
        object.playTimes = json.optLong(StringDecoder.decode(""));
        object.videoUrlCacheTime = json.optLong(StringDecoder.decode(""));
        object.contentSourceType = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(PhotoInfo.BaseInfo object, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // toJson writes in the same field order as parseJson reads. When a target is supplied, it
        // is filled in place and returned.
        JsonUtils.putValue(json, StringDecoder.decode(""), object.photoId);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.industryFirstLevelId);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.title);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.shareUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.waterMarkPosition);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.recoExt);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.likeCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.commentCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.viewCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.createTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.videoDesc);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.playTimes);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.videoUrlCacheTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.contentSourceType);
        return json;
    }
}
