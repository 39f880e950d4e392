/*
 * Copies three long timing values of an action bar model to and from a JSONObject, reading and
 * writing each under a key produced by StringDecoder.decode.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class ActionBarInfoParser implements JsonMapper<AdStyleInfo.PlayDetailInfo.ActionBarInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.ActionBarInfo actionBarInfo, JSONObject json) {
        // A null source leaves every field of actionBarInfo unchanged; otherwise optLong resets a
        // field to 0 when its key is missing or its value is not numeric.
        if (json == null) {
            return;
        }
        actionBarInfo.translateBtnShowTime = json.optLong(StringDecoder.decode(""));
        actionBarInfo.lightBtnShowTime = json.optLong(StringDecoder.decode(""));
        actionBarInfo.cardShowTime = json.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.ActionBarInfo actionBarInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // Each key written here must equal its counterpart in parseJson, or a toJson result will
        // not read back into the same values.
        JsonUtils.putValue(json, StringDecoder.decode(""), actionBarInfo.translateBtnShowTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), actionBarInfo.lightBtnShowTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), actionBarInfo.cardShowTime);
        return json;
    }
}
