package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.d_2;
import com.kwad.sdk.core.webview.handler.model.RequestInfo;
import com.kwad.sdk.utils.q;

import org.json.JSONObject;

public class WebViewFlagParser implements d_2<RequestInfo> {
    @Override
    public void a(RequestInfo requestInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String enabledKey = StringDecoder.decode("");
        requestInfo.enabled = jsonObject.optBoolean(enabledKey);
    }

    @Override
    public JSONObject b(RequestInfo requestInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        q.a(jsonObject, StringDecoder.decode(""), requestInfo.enabled);
        return jsonObject;
    }
}
