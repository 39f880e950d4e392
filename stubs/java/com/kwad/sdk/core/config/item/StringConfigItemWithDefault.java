// Stand-in for the KS ad SDK's string config item that falls back to its default when the value is empty.
package com.kwad.sdk.core.config.item;

import org.json.JSONObject;

public class StringConfigItemWithDefault extends StrConfigItem {
    public StringConfigItemWithDefault(String key, String defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected String readValue(JSONObject json, String key, String defaultValue) {
        String value = json.optString(key);
        return value.isEmpty() ? defaultValue : value;
    }
}
