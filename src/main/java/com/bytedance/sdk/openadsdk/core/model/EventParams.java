/*
 * Builds a JSON event from a name, a type and a map of string extras. toJson writes nothing unless
 * both the name and the type are non-empty; otherwise it returns an empty object.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

import app.crypto2.StringDecoder;

import java.util.Map;

import org.json.JSONObject;

public class EventParams {
    private String eventName;
    private String eventType;
    private Map<String, String> extras;


    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // A missing or empty name or type returns {}, even when extras are present.
        if (!TextUtils.isEmpty(this.eventName) && !TextUtils.isEmpty(this.eventType)) {
            try {
                jsonObject.put(StringDecoder.decode(""), this.eventName);
                jsonObject.put(StringDecoder.decode(""), this.eventType);
                // Once the name and type pass, the extras object is always added, and it is empty
                // when the map is null or empty.
                JSONObject json = new JSONObject();
                if (this.extras != null && this.extras.size() > 0) {
                    for (Map.Entry<String, String> entry : this.extras.entrySet()) {
                        // A null key here throws. The catch then skips the put below, so the name
                        // and type remain but the extras object is missing.
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
                jsonObject.put(StringDecoder.decode(""), json);
            } catch (Exception e) {
            }
        }
        return jsonObject;
    }
}
