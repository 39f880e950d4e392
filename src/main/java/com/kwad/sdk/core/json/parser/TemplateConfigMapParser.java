/*
 * Reads and writes a TemplateConfigMap, whose five members are each a nested TemplateConfig stored
 * under its own key. Parsing builds a fresh TemplateConfig for each member and lets it parse its
 * own sub-object. Writing hands each member object to JsonUtils.putValue in the same order.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.SdkConfigData;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see SdkConfigData.TemplateConfigMap
 */
public class TemplateConfigMapParser implements JsonMapper<SdkConfigData.TemplateConfigMap> {

    @Override
    public void parseJson(SdkConfigData.TemplateConfigMap out, JSONObject json) {
        if (json == null) {
            return;
        }
        // Each member is replaced by a new TemplateConfig before parsing, so a missing sub-object
        // leaves a fresh instance rather than the old config. optJSONObject passes null to that
        // instance's parseJson in that case.
        out.downloadPopWindowConfig = new SdkConfigData.TemplateConfig();
        out.downloadPopWindowConfig.parseJson(json.optJSONObject(StringDecoder.decode("")));
        out.interactPageConfig = new SdkConfigData.TemplateConfig();
        out.interactPageConfig.parseJson(json.optJSONObject(StringDecoder.decode("")));
        out.interactPageDialogTipsConfig = new SdkConfigData.TemplateConfig();
        out.interactPageDialogTipsConfig.parseJson(json.optJSONObject(StringDecoder.decode("")));
        out.insertScreenTemplateConfig = new SdkConfigData.TemplateConfig();
        out.insertScreenTemplateConfig.parseJson(json.optJSONObject(StringDecoder.decode("")));
        out.interstitialAdConfig = new SdkConfigData.TemplateConfig();
        out.interstitialAdConfig.parseJson(json.optJSONObject(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(SdkConfigData.TemplateConfigMap data, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // A null member is passed to putValue as it is, since no check is made here.
        JsonUtils.putValue(json, StringDecoder.decode(""), data.downloadPopWindowConfig);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.interactPageConfig);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.interactPageDialogTipsConfig);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.insertScreenTemplateConfig);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.interstitialAdConfig);
        return json;
    }
}
