/*
 * Converts a URLPackage's page number and identity string to and from a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.scene.URLPackage;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class URLPackageParser implements JsonMapper<URLPackage> {

    @Override
    public void parseJson(URLPackage out, JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing page reads as 0 and a missing identity as an empty string; a null json leaves
        // both unchanged.
        out.page = json.optInt(StringDecoder.decode(""));
        out.identity = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(URLPackage data, JSONObject json) {
        // The target is created only when none is passed, so this can write into an object a
        // parent already holds.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.page);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.identity);
        return json;
    }
}
