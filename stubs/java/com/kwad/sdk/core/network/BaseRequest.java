// Stand-in for the KS ad SDK's base request: a JSON body built with put/addParam, and the screen orientation.
package com.kwad.sdk.core.network;

import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public abstract class BaseRequest implements RequestMeta {
    private final JSONObject body = new JSONObject();
    private int screenOrientation;

    public void put(String key, Object value) {
        JsonUtils.putValue(body, key, value);
    }

    public void addParam(String key, Object value) {
        JsonUtils.putValue(body, key, value);
    }

    public void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isCacheable() {
        return false;
    }

    @Override
    public JSONObject getBody() {
        return body;
    }
}
