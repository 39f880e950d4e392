// Stand-in for the KS ad SDK's float config item.
package com.kwad.sdk.core.config.item;

import org.json.JSONObject;

public class FloatConfigItem extends ConfigItem<Float> {
    public FloatConfigItem(String key, float defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Float readValue(JSONObject json, String key, Float defaultValue) {
        return (float) json.optDouble(key, defaultValue);
    }
}
