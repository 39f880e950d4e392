// Stand-in for the KS ad SDK's string config item.
package com.kwad.sdk.core.config.item;

import org.json.JSONObject;

public class StrConfigItem extends ConfigItem<String> {
    public StrConfigItem(String key, String defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected String readValue(JSONObject json, String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }
}
