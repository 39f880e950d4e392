// Stand-in for the KS ad SDK's config response (com.kwad.sdk.core.response.model.SdkConfigData): the H5
// template configs it carries (read and written by field name) and the config items, which it hands to
// ConfigHelper; the template configs themselves go through their parsers in ParserRegistry.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.config.ConfigHelper;
import com.kwad.sdk.core.network.BaseResultData;
import com.kwad.sdk.core.response.base.JsonModel;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class SdkConfigData extends BaseResultData {
    public TemplateConfig templateConfig;
    public TemplateConfig splashConfig;
    public TemplateConfig rewardMiniCardConfig;
    public TemplateConfig rewardMiddleEndcardConfig;
    public TemplateConfigMap templateConfigMap = new TemplateConfigMap();

    @Override
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        templateConfig = template(json, "templateConfig");
        splashConfig = template(json, "splashConfig");
        rewardMiniCardConfig = template(json, "rewardMiniCardConfig");
        rewardMiddleEndcardConfig = template(json, "rewardMiddleEndcardConfig");
        templateConfigMap = new TemplateConfigMap();
        templateConfigMap.parseJson(json.optJSONObject("templateConfigMap"));
        ConfigHelper.parse(json);
    }

    private static TemplateConfig template(JSONObject json, String key) {
        JSONObject value = json.optJSONObject(key);
        if (value == null) {
            return null;
        }
        TemplateConfig config = new TemplateConfig();
        config.parseJson(value);
        return config;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = ConfigHelper.toJson();
        JsonUtils.putValue(json, "templateConfig", templateConfig);
        JsonUtils.putValue(json, "splashConfig", splashConfig);
        JsonUtils.putValue(json, "rewardMiniCardConfig", rewardMiniCardConfig);
        JsonUtils.putValue(json, "rewardMiddleEndcardConfig", rewardMiddleEndcardConfig);
        JsonUtils.putValue(json, "templateConfigMap", templateConfigMap);
        return json;
    }

    public static class TemplateConfigMap extends JsonModel {
        public TemplateConfig downloadPopWindowConfig;
        public TemplateConfig interactPageConfig;
        public TemplateConfig interactPageDialogTipsConfig;
        public TemplateConfig insertScreenTemplateConfig;
        public TemplateConfig interstitialAdConfig;
    }

    public static class TemplateConfig extends JsonModel {
        public String h5Url;
        public String h5Version;
        public String h5Checksum;

        public boolean notEmpty() {
            return h5Url != null && !h5Url.isEmpty();
        }
    }
}
