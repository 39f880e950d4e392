package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PatchAdInfoParser implements JsonMapper<AdStyleInfo.PlayDetailInfo.PatchAdInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.PatchAdInfo patchAdInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        patchAdInfo.weakStyleIcon = json.optString(StringDecoder.decode(""));
        patchAdInfo.weakStyleTitle = json.optString(StringDecoder.decode(""));
        patchAdInfo.weakStyleDownloadingTitle = json.optString(StringDecoder.decode(""));
        patchAdInfo.weakStyleAdMark = json.optString(StringDecoder.decode(""));
        patchAdInfo.weakStyleAppearTime = json.optLong(StringDecoder.decode(""));
        patchAdInfo.weakStyleEnableClose = json.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")).booleanValue());
        patchAdInfo.typePortrait = json.optInt(StringDecoder.decode(""));
        patchAdInfo.strongStyleCardUrl = json.optString(StringDecoder.decode(""));
        patchAdInfo.strongStyleAppearTime = json.optLong(StringDecoder.decode(""));
        patchAdInfo.strongStyleTitle = json.optString(StringDecoder.decode(""));
        patchAdInfo.strongStyleSubTitle = json.optString(StringDecoder.decode(""));
        patchAdInfo.strongStyleAdMark = json.optString(StringDecoder.decode(""));
        patchAdInfo.strongStyleEnableClose = json.optBoolean(StringDecoder.decode(""), new Boolean(StringDecoder.decode("")).booleanValue());
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.PatchAdInfo patchAdInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.weakStyleIcon);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.weakStyleTitle);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.weakStyleDownloadingTitle);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.weakStyleAdMark);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.weakStyleAppearTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.weakStyleEnableClose);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.typePortrait);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.strongStyleCardUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.strongStyleAppearTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.strongStyleTitle);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.strongStyleSubTitle);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.strongStyleAdMark);
        JsonUtils.putValue(json, StringDecoder.decode(""), patchAdInfo.strongStyleEnableClose);
        return json;
    }
}
