/*
 * Moves the single patchCardUrl string of a horizontal patch ad description between that object
 * and an org.json object. Reading updates the object in place, and writing returns the object
 * written into.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class HorizontalPatchAdInfoJsonParser implements JsonMapper<AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo> {

    @Override
    public void parseJson(AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo horizontalPatchAdInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // An absent entry sets patchCardUrl to an empty string rather than null, which replaces
        // any value set before.
        horizontalPatchAdInfo.patchCardUrl = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo horizontalPatchAdInfo, JSONObject json) {
        // A fresh object is created when none is given, so the result is never null.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), horizontalPatchAdInfo.patchCardUrl);
        return json;
    }
}
