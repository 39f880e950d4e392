// Stand-in for the KS ad SDK's obfuscated JSON helper (com.kwad.sdk.utils.q): a = JsonUtils.putValue.
package com.kwad.sdk.utils;

import org.json.JSONObject;

public class q {
    public static void a(JSONObject json, String key, Object value) {
        JsonUtils.putValue(json, key, value);
    }
}
