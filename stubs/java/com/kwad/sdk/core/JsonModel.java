// Stand-in for the KS ad SDK's JSON model interface (com.kwad.sdk.core): an object read from and written to JSON.
package com.kwad.sdk.core;

import org.json.JSONObject;

public interface JsonModel {
    void parseJson(JSONObject json);

    JSONObject toJson();
}
