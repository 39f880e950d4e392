/*
 * Maps the key and value strings of a ConfigStringPair to and from a JSONObject; parseJson fills
 * an existing instance, while toJson writes into the given object, or into a new one when none is
 * given.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.info.ConfigStringPair;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class ConfigStringPairParser implements JsonMapper<ConfigStringPair> {
    @Override
    public void parseJson(ConfigStringPair configStringPair, JSONObject json) {
        if (json == null) {
            return;
        }
        // optString turns an absent key into an empty string and a non-string value into its text,
        // so both fields are non-null after a parse.
        configStringPair.key = json.optString(StringDecoder.decode(""));
        configStringPair.value = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(ConfigStringPair configStringPair, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), configStringPair.key);
        JsonUtils.putValue(json, StringDecoder.decode(""), configStringPair.value);
        return json;
    }
}
