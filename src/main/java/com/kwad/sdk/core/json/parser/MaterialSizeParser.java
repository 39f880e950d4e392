/*
 * Converts the width and height of a material between integer JSON values and the MaterialSize
 * model.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class MaterialSizeParser implements JsonMapper<AdInfo.MaterialSize> {
    @Override
    public void parseJson(AdInfo.MaterialSize materialSize, JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing dimension reads as 0, and optInt coerces a numeric string such as "720" to
        // 720.
        materialSize.width = json.optInt(StringDecoder.decode(""));
        materialSize.height = json.optInt(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(AdInfo.MaterialSize materialSize, JSONObject json) {
        // A null target makes toJson allocate a fresh object; otherwise the caller's object is
        // filled and returned.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), materialSize.width);
        JsonUtils.putValue(json, StringDecoder.decode(""), materialSize.height);
        return json;
    }
}
