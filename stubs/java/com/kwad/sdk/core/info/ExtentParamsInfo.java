// Stand-in for the KS ad SDK's extra-params block: the user extra a reward request carries.
package com.kwad.sdk.core.info;

import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class ExtentParamsInfo implements com.kwad.sdk.core.JsonModel {
    private String userExtra;

    public static ExtentParamsInfo create() {
        return new ExtentParamsInfo();
    }

    public void setUserExtra(String userExtra) {
        this.userExtra = userExtra;
    }

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            userExtra = json.optString("userExtra");
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "userExtra", userExtra);
        return json;
    }
}
