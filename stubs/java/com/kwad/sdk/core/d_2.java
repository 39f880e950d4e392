// Stand-in for the KS ad SDK's obfuscated parser interface (com.kwad.sdk.core.d): a = read, b = write; the same job as JsonParser.
package com.kwad.sdk.core;

import org.json.JSONObject;

public interface d_2<T> extends JsonParser<T> {
    void a(T model, JSONObject json);

    JSONObject b(T model, JSONObject json);

    @Override
    default void parseJson(T model, JSONObject json) {
        a(model, json);
    }

    @Override
    default JSONObject toJson(T model, JSONObject json) {
        return b(model, json);
    }
}
