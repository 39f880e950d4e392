/*
 * Collects three values from an AdModel (its unique key, its slot id and the landing URL from
 * AdCommonUtils) and writes them into a JSONObject, leaving out any value that is null or empty.
 */
package com.bytedance.sdk.openadsdk.core.dynamic.data;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class AdInfoJson {

    private String adId;
    private String adSource;
    private String adTitle;

    public AdInfoJson(@NonNull AdModel adModel) {
        // A null model is tolerated despite @NonNull: all three fields stay null, and toJson then
        // returns an empty object.
        if (adModel == null)
            return;
        this.adId = adModel.getUniqueKey();
        // The field named adTitle receives the slot id, not any title text.
        this.adTitle = adModel.getSlotId();
        this.adSource = AdCommonUtils.getLandingUrl(adModel);
    }

    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        // If a put throws, the exception is swallowed and the caller gets only the keys written
        // before the failure.
        try {
            if (!TextUtils.isEmpty(adId))
                jsonObject.put(StringDecoder.decode(""), adId);
            if (!TextUtils.isEmpty(adTitle))
                jsonObject.put(StringDecoder.decode(""), adTitle);
            if (!TextUtils.isEmpty(adSource))
                jsonObject.put(StringDecoder.decode(""), adSource);
        } catch (Exception e) {
        }

        return jsonObject;
    }
}
