// Stand-in for the KS ad SDK's request description: where it goes and the JSON body it carries.
package com.kwad.sdk.core.network;

import org.json.JSONObject;

public interface RequestMeta {
    String getRequestUrl();

    JSONObject getBody();
}
