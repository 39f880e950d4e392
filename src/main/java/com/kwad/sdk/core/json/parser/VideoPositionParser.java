/*
 * Converts WebCardVideoPositionHandler.VideoPosition's four double ratios, for left margin, top
 * margin, width and height-to-width, between the object and a JSONObject. Both methods handle the
 * fields in the same order.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.webview.jshandler.WebCardVideoPositionHandler;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class VideoPositionParser implements JsonMapper<WebCardVideoPositionHandler.VideoPosition> {
    @Override
    public void parseJson(WebCardVideoPositionHandler.VideoPosition position, JSONObject json) {
        if (json == null) {
            return;
        }

        // Each ratio uses optDouble with no fallback, so a missing or non-numeric key sets it to
        // NaN, not 0. Code that positions a view from these values receives that NaN.
        position.leftMarginRation = json.optDouble(StringDecoder.decode(""));
        position.topMarginRation = json.optDouble(StringDecoder.decode(""));
        position.widthRation = json.optDouble(StringDecoder.decode(""));
        position.heightWidthRation = json.optDouble(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(WebCardVideoPositionHandler.VideoPosition position, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // The doubles are written back as held, including any NaN produced by parseJson.
        JsonUtils.putValue(json, StringDecoder.decode(""), position.leftMarginRation);
        JsonUtils.putValue(json, StringDecoder.decode(""), position.topMarginRation);
        JsonUtils.putValue(json, StringDecoder.decode(""), position.widthRation);
        JsonUtils.putValue(json, StringDecoder.decode(""), position.heightWidthRation);
        return json;
    }
}
