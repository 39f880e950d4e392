// Stand-in for the KS ad SDK crash module's common report fields (a JSON object).
package com.kwad.sdk.crash.model.message;

import com.kwad.sdk.utils.JsonUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class CrashMessage {
    public final JSONObject values = new JSONObject();

    public void putAll(JSONObject params) {
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            JsonUtils.putValue(values, key, params.opt(key));
        }
    }

    public void putString(String key, String value) {
        JsonUtils.putValue(values, key, value);
    }

    public void putInt(String key, int value) {
        JsonUtils.putValue(values, key, value);
    }
}
