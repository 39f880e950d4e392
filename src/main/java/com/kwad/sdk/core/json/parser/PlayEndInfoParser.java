package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.d_2;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.q;

import org.json.JSONObject;

public class PlayEndInfoParser implements d_2<AdStyleInfo.PlayEndInfo> {
    @Override
    public void a(AdStyleInfo.PlayEndInfo playEndInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String typeKey = StringDecoder.decode("");
        playEndInfo.type = jsonObject.optInt(typeKey);
        String showLandingPage3Key = StringDecoder.decode("");
        playEndInfo.showLandingPage3 = jsonObject.optInt(showLandingPage3Key);
        playEndInfo.adWebCardInfo = new AdStyleInfo.PlayEndInfo.AdWebCardInfo();
        String adWebCardInfoKey = StringDecoder.decode("");
        playEndInfo.adWebCardInfo.parseJson(jsonObject.optJSONObject(adWebCardInfoKey));
        playEndInfo.endTopToolBarInfo = new AdStyleInfo.PlayEndInfo.EndTopToolBarInfo();
        String endTopToolBarInfoKey = StringDecoder.decode("");
        playEndInfo.endTopToolBarInfo.parseJson(jsonObject.optJSONObject(endTopToolBarInfoKey));
        playEndInfo.horizontalPatchAdInfo = new AdStyleInfo.PlayEndInfo.HorizontalPatchAdInfo();
        String horizontalPatchAdInfoKey = StringDecoder.decode("");
        playEndInfo.horizontalPatchAdInfo.parseJson(jsonObject.optJSONObject(horizontalPatchAdInfoKey));
    }

    @Override
    public JSONObject b(AdStyleInfo.PlayEndInfo playEndInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        q.a(jsonObject, StringDecoder.decode(""), playEndInfo.type);
        q.a(jsonObject, StringDecoder.decode(""), playEndInfo.showLandingPage3);
        q.a(jsonObject, StringDecoder.decode(""), playEndInfo.adWebCardInfo);
        q.a(jsonObject, StringDecoder.decode(""), playEndInfo.endTopToolBarInfo);
        q.a(jsonObject, StringDecoder.decode(""), playEndInfo.horizontalPatchAdInfo);
        return jsonObject;
    }
}
