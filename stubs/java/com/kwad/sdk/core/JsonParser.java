// Stand-in for the KS ad SDK's JSON parser interface (com.kwad.sdk.core). The parsers override the read
// step under one of three names (parseJson, parse, parseFromJson); each default hands on to the next.
package com.kwad.sdk.core;

import org.json.JSONObject;

public interface JsonParser<T> extends JsonMapper<T> {
    @Override
    default void parseJson(T model, JSONObject json) {
        parse(model, json);
    }

    default void parse(T model, JSONObject json) {
        parseFromJson(model, json);
    }

    default void parseFromJson(T model, JSONObject json) {
    }
}
