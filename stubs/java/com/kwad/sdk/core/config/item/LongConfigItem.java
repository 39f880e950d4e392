// Stand-in for the KS ad SDK's long config item.
package com.kwad.sdk.core.config.item;

import org.json.JSONObject;

public class LongConfigItem extends ConfigItem<Long> {
    public LongConfigItem(String key, long defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected Long readValue(JSONObject json, String key, Long defaultValue) {
        return json.optLong(key, defaultValue);
    }
}
