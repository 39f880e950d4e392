// Stand-in for the KS ad SDK's JSON mapper interface (com.kwad.sdk.core): reads a model's fields from JSON and writes them back.
package com.kwad.sdk.core;

import org.json.JSONObject;

public interface JsonMapper<T> {
    void parseJson(T model, JSONObject json);

    JSONObject toJson(T model, JSONObject json);
}
