// Stand-in for the base of the KS ad SDK's config items: a key, a default and the value read from the config.
package com.kwad.sdk.core.config.item;

import com.kwad.sdk.core.config.ConfigHelper;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public abstract class ConfigItem<T> {
    private final String key;
    private final T defaultValue;
    private volatile T value;

    protected ConfigItem(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
        ConfigHelper.register(this);
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public void read(JSONObject json) {
        value = json != null && json.has(key) ? readValue(json, key, defaultValue) : defaultValue;
    }

    public void write(JSONObject json) {
        JsonUtils.putValue(json, key, value);
    }

    protected abstract T readValue(JSONObject json, String key, T defaultValue);
}
