/*
 * Maps a TubeEpisode to and from a JSONObject: its tube id and name, episode name, play count and
 * a flag for whether a tube exists.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see PhotoInfo.TubeEpisode
 */
public class TubeEpisodeParser implements JsonMapper<PhotoInfo.TubeEpisode> {

    @Override
    public void parseJson(PhotoInfo.TubeEpisode out, JSONObject json) {
        if (json == null) {
            return;
        }
        // The fallback Long is built from a decoded string on every call, before optLong runs. new
        // Long(String) throws NumberFormatException if that text is not a decimal long, whether or
        // not the key is present, and the boxed fallback is unboxed to optLong's long parameter.
        out.tubeId = json.optLong(StringDecoder.decode(""), new Long(StringDecoder.decode("")));
        out.tubeName = json.optString(StringDecoder.decode(""));
        out.episodeName = json.optString(StringDecoder.decode(""));
        out.playCount = json.optLong(StringDecoder.decode(""));
        // hasTube reads false when missing, even when a tube id or name is present.
        out.hasTube = json.optBoolean(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(PhotoInfo.TubeEpisode data, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // tubeId is written as it stands; the fallback used while parsing plays no part here.
        JsonUtils.putValue(json, StringDecoder.decode(""), data.tubeId);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.tubeName);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.episodeName);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.playCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.hasTube);
        return json;
    }
}
