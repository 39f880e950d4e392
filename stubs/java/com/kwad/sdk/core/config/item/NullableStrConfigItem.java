// Stand-in for the KS ad SDK's string config item whose default may be null.
package com.kwad.sdk.core.config.item;

import org.json.JSONObject;

public class NullableStrConfigItem extends StrConfigItem {
    public NullableStrConfigItem(String key, String defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected String readValue(JSONObject json, String key, String defaultValue) {
        return json.isNull(key) ? defaultValue : json.optString(key);
    }
}
