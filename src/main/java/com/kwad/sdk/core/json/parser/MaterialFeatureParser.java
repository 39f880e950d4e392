/*
 * Maps the fourteen fields of a material feature (five ints, three longs and six strings) between
 * a JSONObject and the model. parseJson assigns every field unconditionally, so a field overwrites
 * its previous value whether or not its key is present. toJson writes the same fields, in the same
 * order, into the supplied object or a new one.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class MaterialFeatureParser implements JsonMapper<AdInfo.AdMaterialInfo.MaterialFeature> {
    @Override
    public void parseJson(AdInfo.AdMaterialInfo.MaterialFeature materialFeature, JSONObject json) {
        if (json == null) {
            return;
        }
        // optInt gives 0 for a missing key and truncates a fractional number, so 12.9 becomes 12.
        materialFeature.featureType = json.optInt(StringDecoder.decode(""));
        materialFeature.materialUrl = json.optString(StringDecoder.decode(""));
        // photoId, likeCount and commentCount go through optLong, so values beyond the int range,
        // such as 3000000000, are kept whole.
        materialFeature.photoId = json.optLong(StringDecoder.decode(""));
        materialFeature.coverUrl = json.optString(StringDecoder.decode(""));
        materialFeature.videoDuration = json.optInt(StringDecoder.decode(""));
        materialFeature.firstFrame = json.optString(StringDecoder.decode(""));
        materialFeature.blurBackgroundUrl = json.optString(StringDecoder.decode(""));
        materialFeature.webpCoverUrl = json.optString(StringDecoder.decode(""));
        materialFeature.videoWidth = json.optInt(StringDecoder.decode(""));
        materialFeature.videoHeight = json.optInt(StringDecoder.decode(""));
        materialFeature.likeCount = json.optLong(StringDecoder.decode(""));
        materialFeature.commentCount = json.optLong(StringDecoder.decode(""));
        materialFeature.source = json.optInt(StringDecoder.decode(""));
        // ruleId is read as a string, so a numeric JSON value arrives as its text form: 42 becomes
        // "42".
        materialFeature.ruleId = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdInfo.AdMaterialInfo.MaterialFeature materialFeature, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // Each key here must equal its counterpart in parseJson for a written object to read back
        // into the same field values.
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.featureType);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.materialUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.photoId);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.coverUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.videoDuration);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.firstFrame);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.blurBackgroundUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.webpCoverUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.videoWidth);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.videoHeight);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.likeCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.commentCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.source);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialFeature.ruleId);
        return json;
    }
}
