// Stand-in for the KS ad SDK's boolean config item.
package com.kwad.sdk.core.config.item;

import org.json.JSONObject;

public class BooleanConfigItem extends ConfigItem<Boolean> {
    public BooleanConfigItem(String key, boolean defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Boolean readValue(JSONObject json, String key, Boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }
}
