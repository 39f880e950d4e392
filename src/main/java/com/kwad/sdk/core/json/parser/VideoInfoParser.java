/*
 * Reads and writes the playback fields of PhotoInfo.VideoInfo: three strings, a long duration,
 * three ints for size, width and height, and four doubles for the frame ratios. Missing keys take
 * org.json defaults, except the width and height ratios, which take fallbacks built from decoded
 * strings. toJson writes all eleven fields back in the order parseJson reads them.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class VideoInfoParser implements JsonMapper<PhotoInfo.VideoInfo> {
    @Override
    public void parseJson(PhotoInfo.VideoInfo info, JSONObject json) {
        if (json == null) {
            return;
        }

        info.videoUrl = json.optString(StringDecoder.decode(""));
        info.manifest = json.optString(StringDecoder.decode(""));
        info.firstFrame = json.optString(StringDecoder.decode(""));
        // The duration goes through optLong so it is not cut down to an int. Size, width and
        // height use optInt and get 0 when absent.
        info.duration = json.optLong(StringDecoder.decode(""));
        info.size = json.optInt(StringDecoder.decode(""));
        info.width = json.optInt(StringDecoder.decode(""));
        info.height = json.optInt(StringDecoder.decode(""));
        // optDouble with no fallback returns NaN for a missing or non-numeric key. leftRatio and
        // topRatio can therefore be NaN, and any math on them must check for that.
        info.leftRatio = json.optDouble(StringDecoder.decode(""));
        info.topRatio = json.optDouble(StringDecoder.decode(""));
        // The fallback Double is built by parsing a decoded string through the Double constructor.
        // That parsing runs on every call, even when the key is present, because Java evaluates
        // arguments first.
        info.widthRatio = json.optDouble(StringDecoder.decode(""), new Double(StringDecoder.decode("")));
        info.heightRatio = json.optDouble(StringDecoder.decode(""), new Double(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(PhotoInfo.VideoInfo info, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // Fields are put in declaration order. NaN ratios from parseJson are passed to
        // JsonUtils.putValue unchanged.
        JsonUtils.putValue(json, StringDecoder.decode(""), info.videoUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.manifest);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.firstFrame);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.duration);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.size);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.width);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.height);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.leftRatio);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.topRatio);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.widthRatio);
        JsonUtils.putValue(json, StringDecoder.decode(""), info.heightRatio);
        return json;
    }
}
