// Stand-in for the KS ad SDK's request time block.
package com.kwad.sdk.core.info;

import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class TimeInfo implements com.kwad.sdk.core.JsonModel {
    public long timestamp = System.currentTimeMillis();

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            timestamp = json.optLong("timestamp", timestamp);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "timestamp", timestamp);
        return json;
    }
}
