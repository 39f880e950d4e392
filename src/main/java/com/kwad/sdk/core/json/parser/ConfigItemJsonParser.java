/*
 * Copies the two string halves of a StringPair between the pair and an org.json object: parseJson
 * fills first and second in place, and toJson writes them out and returns the object it wrote
 * into.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.config.item.StringPairConfigItem;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class ConfigItemJsonParser implements JsonMapper<StringPairConfigItem.StringPair> {
    @Override
    public void parseJson(StringPairConfigItem.StringPair latinValue, JSONObject json) {
        if (json == null) {
            return;
        }
        // optString gives an empty string, not null, for an absent entry, so both halves are
        // non-null after a parse of a non-null object.
        latinValue.first = json.optString(StringDecoder.decode(""));
        latinValue.second = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(StringPairConfigItem.StringPair latinValue, JSONObject json) {
        // A missing target object is replaced by a new one, so toJson never returns null.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), latinValue.first);
        JsonUtils.putValue(json, StringDecoder.decode(""), latinValue.second);
        return json;
    }
}
