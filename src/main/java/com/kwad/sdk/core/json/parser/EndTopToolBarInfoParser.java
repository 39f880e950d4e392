/*
 * Transfers the two string fields of an EndTopToolBarInfo, callButtonDescription and
 * rewardIconUrl, between JSON and the model.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class EndTopToolBarInfoParser implements JsonMapper<AdStyleInfo.PlayEndInfo.EndTopToolBarInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayEndInfo.EndTopToolBarInfo endTopToolBarInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // Both are read with optString, so a missing key sets the field to an empty string and
        // replaces whatever it held.
        endTopToolBarInfo.callButtonDescription = json.optString(StringDecoder.decode(""));
        endTopToolBarInfo.rewardIconUrl = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayEndInfo.EndTopToolBarInfo endTopToolBarInfo, JSONObject json) {
        // A null argument yields a new object; otherwise the caller's object gains the fields.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), endTopToolBarInfo.callButtonDescription);
        JsonUtils.putValue(json, StringDecoder.decode(""), endTopToolBarInfo.rewardIconUrl);
        return json;
    }
}
