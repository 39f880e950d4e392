/*
 * Builds the body of an ad-info network request from a SceneInfo and sends it to the SDK's ad-info
 * URL. The constructor adds the scene's JSON wrapped in a one-element array and the time info.
 * Depending on what is present, it also adds a string list with a flag, app info,
 * developer-override values, a reward extra and request extras. Each value goes in through
 * BaseRequest's put or addParam under a key string from StringDecoder.
 */
package com.kwad.sdk.core.request;

import androidx.annotation.Nullable;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.SdkBuildInfo;
import com.kwad.sdk.core.network.BaseRequest;
import com.kwad.sdk.core.info.ExtentParamsInfo;
import com.kwad.sdk.core.info.RequestExtras;
import com.kwad.sdk.core.info.SceneInfo;
import com.kwad.sdk.core.info.TimeInfo;
import com.kwad.sdk.plugin.DevelopMangerPlugin;
import com.kwad.sdk.plugin.PluginManager;
import com.kwad.sdk.utils.JsonUtils;
import com.kwad.sdk.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import app.crypto2.StringDecoder;
import org.json.JSONArray;

public class AdInfoRequest extends BaseRequest {
    private int pageType;
    public SceneInfo infoProvider;

    public AdInfoRequest(SceneInfo infoProvider) {
        this(infoProvider, null);
    }

    public AdInfoRequest(SceneInfo infoProvider, TimeInfo timeInfo) {
        this(infoProvider, null, false, timeInfo, null);
    }

    public AdInfoRequest(SceneInfo infoProvider, @Nullable List<String> list, boolean extraFlag, TimeInfo timeInfo, RequestExtras requestExtras) {
        int orientation = 0;
        // Orientation falls back to 0 if reading it throws, for example when scene is null, so the
        // request is still built.
        try {
            orientation = infoProvider.scene.getScreenOrientation();
        } catch (Throwable ignored) {
        }
        super.setScreenOrientation(orientation);
        this.infoProvider = infoProvider;
        JSONArray array = new JSONArray();
        JsonUtils.addToArray(array, infoProvider.toJson());
        put(StringDecoder.decode(""), array);
        put(StringDecoder.decode(""), timeInfo);
        if (this.pageType > 0) {
            put(StringDecoder.decode(""), this.pageType);
        }
        // When this developer override is present, it replaces any caller-supplied list with a
        // single entry: a prefix string followed by the override's value.
        DevelopMangerPlugin.DevelopValue developValue = PluginManager.getPlugin(DevelopMangerPlugin.class).getDevelopValue(StringDecoder.decode(""));
        if (developValue != null) {
            String entry = StringDecoder.decode("") + developValue.getValue();
            list = new ArrayList<>();
            list.add(entry);
        }
        // The list and extraFlag are written together only when a list exists. Through the shorter
        // constructors (list null, flag false), neither key is written unless the override above
        // created a list.
        if (list != null) {
            put(StringDecoder.decode(""), new JSONArray(list));
            put(StringDecoder.decode(""), extraFlag);
        }
        addParam(StringDecoder.decode(""), PrefsUtils.getAppInfo(KsAdSDKImpl.get().getContext()));
        DevelopMangerPlugin.DevelopValue developValue2 = PluginManager.getPlugin(DevelopMangerPlugin.class).getDevelopValue(StringDecoder.decode(""));
        if (developValue2 != null) {
            // The override's value is cast to Integer, so it must hold an Integer; any other type
            // throws ClassCastException out of the constructor.
            put(StringDecoder.decode(""), ((Integer) developValue2.getValue()).intValue());
        }
        // An ExtentParamsInfo carrying the reward extra is added only when the scene returns a
        // non-null value for that key.
        String rewardExtra = this.infoProvider.getRewardExtra(StringDecoder.decode(""));
        if (rewardExtra != null) {
            ExtentParamsInfo paramsInfo = ExtentParamsInfo.create();
            paramsInfo.setUserExtra(rewardExtra);
            put(StringDecoder.decode(""), paramsInfo);
        }
        if (requestExtras != null) {
            put(StringDecoder.decode(""), requestExtras);
        }
    }

    @Override
    public String getRequestUrl() {
        return SdkBuildInfo.getAdInfoUrl();
    }

    /**
     * The field is always updated, but the page type is written into the request only when it is
     * positive; 0 or a negative value writes nothing.
     */
    public void setPageType(int pageType) {
        this.pageType = pageType;
        if (pageType > 0) {
            put(StringDecoder.decode(""), pageType);
        }
    }
}
