/*
 * Holds a name and a URL read from a JSON object and writes both back into a new JSON object;
 * parseFromJson builds instances with both values set through the private setters.
 */
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

import app.crypto2.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalizationPrompt {
    private String name;
    private String url;

    private void setUrl(String url) {
        this.url = url;
    }

    private void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for a null source, or when either value is missing or empty, because optString
     * yields an empty string for an absent key.
     */
    public static PersonalizationPrompt parseFromJson(JSONObject source) {
        if (source == null) {
            return null;
        }
        PersonalizationPrompt personalizationPrompt = null;
        String name = source.optString(StringDecoder.decode(""));
        String url = source.optString(StringDecoder.decode(""));
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
            personalizationPrompt = new PersonalizationPrompt();
            personalizationPrompt.setName(name);
            personalizationPrompt.setUrl(url);
        }
        return personalizationPrompt;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode(""), getName());
            obj.put(StringDecoder.decode(""), getUrl());
        } catch (JSONException e) {
            // A failed put is only printed, so the returned object may lack one or both values.
            e.printStackTrace();
        }

        return obj;
    }
}
