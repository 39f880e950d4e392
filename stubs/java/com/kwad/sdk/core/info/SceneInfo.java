// Stand-in for the KS ad SDK's ad-request scene block: the scene and its JSON.
package com.kwad.sdk.core.info;

import com.kwad.sdk.internal.api.SceneImpl;

import org.json.JSONObject;

public class SceneInfo implements com.kwad.sdk.core.JsonModel {
    public SceneImpl scene;
    private String rewardExtra;

    @Override
    public void parseJson(JSONObject json) {
        if (json != null) {
            scene = new SceneImpl();
            scene.parseJson(json.optJSONObject("scene"));
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        com.kwad.sdk.utils.JsonUtils.putValue(json, "scene", scene);
        return json;
    }

    public String getRewardExtra(String key) {
        return rewardExtra;
    }
}
