/*
 * Moves four audio-volume integers (stream type, maximum, minimum and current volume) between a
 * SystemStatus.VolumeInfo and a JSONObject, one method for each direction.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.info.SystemStatus;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class ClickStatsParser implements JsonMapper<SystemStatus.VolumeInfo> {
    @Override
    public void parseJson(SystemStatus.VolumeInfo object, JSONObject json) {
        if (json == null) {
            return;
        }
        // Each read stands alone. Nothing checks that currentVolume lies between minVolume and
        // maxVolume, so inconsistent input is stored as given, and absent keys become 0.
        object.streamType = json.optInt(StringDecoder.decode(""));
        object.maxVolume = json.optInt(StringDecoder.decode(""));
        object.minVolume = json.optInt(StringDecoder.decode(""));
        object.currentVolume = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(SystemStatus.VolumeInfo object, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // toJson writes the fields in the same order parseJson reads them. The returned object is
        // the caller's json when one was supplied.
        JsonUtils.putValue(json, StringDecoder.decode(""), object.streamType);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.maxVolume);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.minVolume);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.currentVolume);
        return json;
    }
}
