/*
 * Maps the three strings of a TemplateConfig, an H5 URL, version and checksum, to and from a
 * JSONObject. TemplateConfigMap holds five objects of this type.
 */
package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.SdkConfigData;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * @see SdkConfigData.TemplateConfig
 */
public class TemplateConfigParser implements JsonMapper<SdkConfigData.TemplateConfig> {

    @Override
    public void parseJson(SdkConfigData.TemplateConfig out, JSONObject json) {
        if (json == null) {
            return;
        }
        // Each string falls back to empty when its key is missing. For example, an object holding
        // only the URL parses to that URL with an empty version and an empty checksum.
        out.h5Url = json.optString(StringDecoder.decode(""));
        out.h5Version = json.optString(StringDecoder.decode(""));
        out.h5Checksum = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(SdkConfigData.TemplateConfig data, JSONObject json) {
        // data must be non-null; json may be null, in which case a new object is returned.
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), data.h5Url);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.h5Version);
        JsonUtils.putValue(json, StringDecoder.decode(""), data.h5Checksum);
        return json;
    }
}
