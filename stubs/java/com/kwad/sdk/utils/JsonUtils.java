// Stand-in for the KS ad SDK's JSON helper (com.kwad.sdk.utils.JsonUtils): puts plain values, models
// (as their JSON) and lists (as arrays) into a JSONObject.
package com.kwad.sdk.utils;

import com.kwad.sdk.core.JsonModel;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static void putValue(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, wrap(value));
        } catch (JSONException ignored) {
        }
    }

    public static void addToArray(JSONArray array, JSONObject value) {
        if (array != null && value != null) {
            array.put(value);
        }
    }

    private static Object wrap(Object value) {
        if (value instanceof JsonModel) {
            return ((JsonModel) value).toJson();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(wrap(item));
            }
            return array;
        }
        return value;
    }
}
