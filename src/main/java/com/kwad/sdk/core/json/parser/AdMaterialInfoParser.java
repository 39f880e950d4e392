/*
 * Maps an ad's material info between a JSONObject and an AdInfo.AdMaterialInfo. The info holds a
 * material type, a voice flag and a list of material features. parseJson fills the target in place
 * and builds one MaterialFeature per array element. toJson writes the three fields back through
 * JsonUtils.putValue.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AdMaterialInfoParser implements JsonMapper<AdInfo.AdMaterialInfo> {
    @Override
    public void parseJson(AdInfo.AdMaterialInfo adMaterialInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        // Both scalars have fallbacks built from decoded strings on each call. new Boolean(String)
        // is true only when the text equals "true", ignoring case, and any other text gives false.
        adMaterialInfo.materialType = json.optInt(StringDecoder.decode(""), new Integer(StringDecoder.decode("")));
        adMaterialInfo.videoVoice = json.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")));
        // The feature list is replaced on each parse and stays empty when the key is missing or
        // its value is not an array.
        adMaterialInfo.materialFeatureList = new ArrayList<>();
        JSONArray materialFeatureListJson = json.optJSONArray(StringDecoder.decode(""));
        if (materialFeatureListJson != null) {
            for (int i = 0; i < materialFeatureListJson.length(); i++) {
                AdInfo.AdMaterialInfo.MaterialFeature materialFeature = new AdInfo.AdMaterialInfo.MaterialFeature();
                // A non-object element still produces an entry, whose parseJson receives the null
                // that optJSONObject returns.
                materialFeature.parseJson(materialFeatureListJson.optJSONObject(i));
                adMaterialInfo.materialFeatureList.add(materialFeature);
            }
        }
    }

    @Override
    public JSONObject toJson(AdInfo.AdMaterialInfo adMaterialInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), adMaterialInfo.materialType);
        JsonUtils.putValue(json, StringDecoder.decode(""), adMaterialInfo.videoVoice);
        JsonUtils.putValue(json, StringDecoder.decode(""), adMaterialInfo.materialFeatureList);
        return json;
    }
}
