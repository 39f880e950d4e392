/*
 * Maps the single file size limit of AppStatusRules.UploadConfig to and from a JSONObject.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.collector.AppStatusRules;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see AppStatusRules.UploadConfig
 */
public class UploadConfigParser implements JsonMapper<AppStatusRules.UploadConfig> {

    @Override
    public void parseJson(AppStatusRules.UploadConfig out, JSONObject json) {
        if (json == null) {
            return;
        }
        // fileMaxSize is a long; a missing key yields 0, and a fractional JSON number is truncated
        // toward zero.
        out.fileMaxSize = json.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AppStatusRules.UploadConfig data, JSONObject json) {
        if (json == null) {
            // The returned object is the argument itself when one is given.
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.fileMaxSize);
        return json;
    }
}
