package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.d_2;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.q;

import org.json.JSONObject;

public class PlayableStyleInfoParser implements d_2<AdInfo.PlayableStyleInfo> {
    @Override
    public void a(AdInfo.PlayableStyleInfo playableStyleInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String playableOrientationKey = StringDecoder.decode("");
        playableStyleInfo.playableOrientation = jsonObject.optInt(playableOrientationKey);
    }

    @Override
    public JSONObject b(AdInfo.PlayableStyleInfo playableStyleInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        q.a(jsonObject, StringDecoder.decode(""), playableStyleInfo.playableOrientation);
        return jsonObject;
    }
}
