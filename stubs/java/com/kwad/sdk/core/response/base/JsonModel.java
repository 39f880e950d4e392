// Stand-in for the KS ad SDK's base of its data models: reads and writes the fields through the parser that
// com.kwad.sdk.core.json.parser.ParserRegistry holds for the model's class.
package com.kwad.sdk.core.response.base;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.json.parser.ParserRegistry;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class JsonModel implements com.kwad.sdk.core.JsonModel, Serializable {

    @SuppressWarnings("unchecked")
    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        JsonMapper<JsonModel> mapper = ParserRegistry.getParser(getClass());
        if (mapper != null) {
            mapper.parseJson(this, json);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonMapper<JsonModel> mapper = ParserRegistry.getParser(getClass());
        if (mapper != null) {
            mapper.toJson(this, json);
        }
        return json;
    }
}
