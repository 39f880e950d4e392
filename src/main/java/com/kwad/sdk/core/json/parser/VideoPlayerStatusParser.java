/*
 * Maps VideoPlayerStatus's player type and player behavior ints to and from JSON. The behavior
 * field has its own fallback, while the type falls back to 0.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.VideoPlayerStatus;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class VideoPlayerStatusParser implements JsonMapper<VideoPlayerStatus> {
    @Override
    public void parseJson(VideoPlayerStatus status, JSONObject json) {
        if (json == null) {
            return;
        }

        status.mVideoPlayerType = json.optInt(StringDecoder.decode(""));
        // The fallback Integer is parsed from a decoded string on every call. If that string is
        // not a valid int, the constructor throws NumberFormatException before optInt runs.
        status.mVideoPlayerBehavior = json.optInt(StringDecoder.decode(""), new Integer(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(VideoPlayerStatus status, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), status.mVideoPlayerType);
        JsonUtils.putValue(json, StringDecoder.decode(""), status.mVideoPlayerBehavior);
        return json;
    }
}
