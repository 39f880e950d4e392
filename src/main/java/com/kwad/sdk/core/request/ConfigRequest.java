/*
 * Builds the SDK config request: a body holding an array with one empty JSON object, plus app
 * info, sent to SdkBuildInfo's config URL. isCacheable returning true tells the request layer this
 * request may be cached.
 */
package com.kwad.sdk.core.request;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.SdkBuildInfo;
import com.kwad.sdk.core.network.BaseRequest;
import com.kwad.sdk.utils.JsonUtils;
import com.kwad.sdk.utils.PrefsUtils;

import app.crypto2.StringDecoder;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigRequest extends BaseRequest {
    public ConfigRequest() {
        JSONArray array = new JSONArray();
        JsonUtils.addToArray(array, new JSONObject());
        put(StringDecoder.decode(""), array);
        addParam(StringDecoder.decode(""), PrefsUtils.getAppInfo(KsAdSDKImpl.get().getContext()));
    }

    @Override
    public String getRequestUrl() {
        return SdkBuildInfo.getConfigUrl();
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
