// Stand-in for the KS ad SDK's string-list config item (a JSON array of strings).
package com.kwad.sdk.core.config.item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringListConfigItem extends ConfigItem<List<String>> {
    public StringListConfigItem(String key, List<String> defaultValue) {
        super(key, defaultValue);
    }

    @Override
    protected List<String> readValue(JSONObject json, String key, List<String> defaultValue) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return defaultValue;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
