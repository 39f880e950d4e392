// Stand-in for the KS ad SDK's int config item.
package com.kwad.sdk.core.config.item;

import org.json.JSONObject;

public class IntConfigItem extends ConfigItem<Integer> {
    public IntConfigItem(String key, int defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Integer readValue(JSONObject json, String key, Integer defaultValue) {
        return json.optInt(key, defaultValue);
    }
}
