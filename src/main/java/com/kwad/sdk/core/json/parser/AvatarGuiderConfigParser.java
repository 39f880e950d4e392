/*
 * Reads and writes the three display limits of an AvatarGuiderConfig against a JSONObject.
 * parseJson gives each key an explicit fallback, so an absent key yields that fallback rather than
 * zero.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.config.item.AvatarGuiderConfigItem;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class AvatarGuiderConfigParser implements JsonMapper<AvatarGuiderConfigItem.AvatarGuiderConfig> {
    @Override
    public void parseJson(AvatarGuiderConfigItem.AvatarGuiderConfig object, JSONObject json) {
        if (json == null) {
            return;
        }
        // Each fallback is built by parsing decoded text with new Integer on every call. If that
        // text is not a valid int, NumberFormatException is thrown before optInt runs, even when
        // the key is present.
        object.showByPlayRate = json.optInt(StringDecoder.decode(""),
                new Integer(StringDecoder.decode("")).intValue());
        object.showTimeLength = json.optInt(StringDecoder.decode(""),
                new Integer(StringDecoder.decode("")).intValue());
        object.showMaxTimes = json.optInt(StringDecoder.decode(""),
                new Integer(StringDecoder.decode("")).intValue());
    }

    @Override
    public JSONObject toJson(AvatarGuiderConfigItem.AvatarGuiderConfig object, JSONObject json) {
        if (json == null) {
            // A caller-supplied object is filled and returned as is, so any keys it already holds
            // stay alongside these three.
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), object.showByPlayRate);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.showTimeLength);
        JsonUtils.putValue(json, StringDecoder.decode(""), object.showMaxTimes);
        return json;
    }
}
