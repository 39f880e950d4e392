/*
 * Maps AdStyleInfo.PlayDetailInfo.WidgetAdInfo, an icon string, five download and install label
 * strings and an int type, to and from JSON. Unlike the icon, each label has its own fallback text
 * built from a decoded string, so a missing label key still produces a string. toJson writes the
 * seven fields in the same order parseJson reads them.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class WidgetAdInfoParser implements JsonMapper<AdStyleInfo.PlayDetailInfo.WidgetAdInfo> {

    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.WidgetAdInfo widgetAdInfo, JSONObject json) {
        if (json == null) {
            return;
        }

        // The icon uses plain optString, so a missing key gives the empty string, not a fallback.
        widgetAdInfo.widgetAdIcon = json.optString(StringDecoder.decode(""));
        // new String copies the decoded fallback. The copy is made on every parse, even when the
        // key is present, because arguments are evaluated before optString runs.
        widgetAdInfo.downloadStartLabel = json.optString(StringDecoder.decode(""), new String(StringDecoder.decode("")));
        widgetAdInfo.downloadOngoingLabel = json.optString(StringDecoder.decode(""), new String(StringDecoder.decode("")));
        widgetAdInfo.downloadResumeLabel = json.optString(StringDecoder.decode(""), new String(StringDecoder.decode("")));
        widgetAdInfo.installAppLabel = json.optString(StringDecoder.decode(""), new String(StringDecoder.decode("")));
        widgetAdInfo.openAppLabel = json.optString(StringDecoder.decode(""), new String(StringDecoder.decode("")));
        // The type is read last and defaults to 0 when absent or non-numeric.
        widgetAdInfo.type = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.WidgetAdInfo widgetAdInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // Labels are written as currently held. After a parse with missing keys, that means the
        // fallback texts rather than an absent key.
        JsonUtils.putValue(json, StringDecoder.decode(""), widgetAdInfo.widgetAdIcon);
        JsonUtils.putValue(json, StringDecoder.decode(""), widgetAdInfo.downloadStartLabel);
        JsonUtils.putValue(json, StringDecoder.decode(""), widgetAdInfo.downloadOngoingLabel);
        JsonUtils.putValue(json, StringDecoder.decode(""), widgetAdInfo.downloadResumeLabel);
        JsonUtils.putValue(json, StringDecoder.decode(""), widgetAdInfo.installAppLabel);
        JsonUtils.putValue(json, StringDecoder.decode(""), widgetAdInfo.openAppLabel);
        JsonUtils.putValue(json, StringDecoder.decode(""), widgetAdInfo.type);
        return json;
    }
}
