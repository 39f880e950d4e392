/*
 * Moves the sixteen fields of JsHandlerParams between an object and a JSONObject: three ints, ten
 * strings and three booleans. parseJson reads every field from the given JSON into an existing
 * params object. toJson writes the same fields, in the same order, into a given or new JSONObject.
 * Every key comes from its own StringDecoder.decode call, so the strings are decoded again on each
 * parse and each serialization.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.JsParamsHandler.JsHandlerParams;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class JsHandlerParamsParser implements JsonMapper<JsHandlerParams> {
    @Override
    public void parseJson(JsHandlerParams params, JSONObject json) {
        // With a null JSONObject the method returns before any assignment, so params keeps all of
        // its current values. No field is cleared.
        if (json == null) {
            return;
        }

        // Once past the null check, each field is overwritten. Absent keys become 0, "" or false
        // through the opt* defaults, not the previous value.
        params.firstNumber = json.optInt(StringDecoder.decode(""));
        // optString with no fallback returns the empty string for an absent key, so parsed text
        // fields are not null when the key is missing.
        params.firstText = json.optString(StringDecoder.decode(""));
        params.secondText = json.optString(StringDecoder.decode(""));
        params.thirdText = json.optString(StringDecoder.decode(""));
        params.secondNumber = json.optInt(StringDecoder.decode(""));
        params.thirdNumber = json.optInt(StringDecoder.decode(""));
        params.fourthText = json.optString(StringDecoder.decode(""));
        params.fifthText = json.optString(StringDecoder.decode(""));
        params.sixthText = json.optString(StringDecoder.decode(""));
        params.seventhText = json.optString(StringDecoder.decode(""));
        params.eighthText = json.optString(StringDecoder.decode(""));
        params.ninthText = json.optString(StringDecoder.decode(""));
        params.tenthText = json.optString(StringDecoder.decode(""));
        // optBoolean returns false for an absent key. It also accepts the strings "true" and
        // "false" in any case, as org.json does.
        params.firstFlag = json.optBoolean(StringDecoder.decode(""));
        params.secondFlag = json.optBoolean(StringDecoder.decode(""));
        params.thirdFlag = json.optBoolean(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(JsHandlerParams params, JSONObject json) {
        // toJson builds a fresh JSONObject only when none is given. Otherwise it mutates and
        // returns the caller's object, and any keys already in it stay.
        if (json == null) {
            json = new JSONObject();
        }
        // Text fields are written exactly as they are held. A null field is passed to
        // JsonUtils.putValue unchanged.
        JsonUtils.putValue(json, StringDecoder.decode(""), params.firstNumber);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.firstText);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.secondText);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.thirdText);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.secondNumber);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.thirdNumber);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.fourthText);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.fifthText);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.sixthText);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.seventhText);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.eighthText);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.ninthText);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.tenthText);
        // The three flags are written last, after the numbers and texts, in the same order
        // parseJson reads them.
        JsonUtils.putValue(json, StringDecoder.decode(""), params.firstFlag);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.secondFlag);
        JsonUtils.putValue(json, StringDecoder.decode(""), params.thirdFlag);
        return json;
    }
}
