/*
 * Copies the cdn and url strings of a live user's head URL between that object and an org.json
 * object.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class LiveHeadUrlJsonParser implements JsonMapper<LiveInfo.User.HeadUrl> {

    @Override
    public void parseJson(LiveInfo.User.HeadUrl headUrl, JSONObject json) {
        if (json == null) {
            return;
        }
        // The same encoded literal is decoded for cdn in both parseJson and toJson, and likewise
        // for url, so output written by toJson reads back into the same fields.
        headUrl.cdn = json.optString(StringDecoder.decode("KSU5"));
        headUrl.url = json.optString(StringDecoder.decode("PzM7"));
    }

    @Override
    public JSONObject toJson(LiveInfo.User.HeadUrl headUrl, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // Keys stay paired with fields as they are in parseJson, so cdn and url cannot swap on a
        // round trip.
        JsonUtils.putValue(json, StringDecoder.decode("KSU5"), headUrl.cdn);
        JsonUtils.putValue(json, StringDecoder.decode("PzM7"), headUrl.url);
        return json;
    }
}
