package com.kwad.sdk.core.c.a;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.d_2;
import com.kwad.sdk.core.webview.b.a.c;
import com.kwad.sdk.utils.q;

import org.json.JSONObject;

public class bk implements d_2<c> {
    @Override
    public void a(c requestInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String enabledKey = StringDecoder.decode("");
        requestInfo.a = jsonObject.optBoolean(enabledKey);
    }

    @Override
    public JSONObject b(c requestInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        q.a(jsonObject, StringDecoder.decode(""), requestInfo.a);
        return jsonObject;
    }
}
