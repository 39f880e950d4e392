package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PatchAdInfoParser implements JsonParser<AdStyleInfo.PlayDetailInfo.PatchAdInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo.PatchAdInfo patchAdInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String weakStyleIconKey = StringDecoder.decode("");
        patchAdInfo.weakStyleIcon = jsonObject.optString(weakStyleIconKey);
        String weakStyleTitleKey = StringDecoder.decode("");
        patchAdInfo.weakStyleTitle = jsonObject.optString(weakStyleTitleKey);
        String weakStyleDownloadingTitleKey = StringDecoder.decode("");
        patchAdInfo.weakStyleDownloadingTitle = jsonObject.optString(weakStyleDownloadingTitleKey);
        String weakStyleAdMarkKey = StringDecoder.decode("");
        patchAdInfo.weakStyleAdMark = jsonObject.optString(weakStyleAdMarkKey);
        String weakStyleAppearTimeKey = StringDecoder.decode("");
        patchAdInfo.weakStyleAppearTime = jsonObject.optLong(weakStyleAppearTimeKey);
        String weakStyleEnableCloseKey = StringDecoder.decode("");
        patchAdInfo.weakStyleEnableClose = jsonObject.optBoolean(weakStyleEnableCloseKey, new Boolean(StringDecoder.decode("")).booleanValue());
        String typePortraitKey = StringDecoder.decode("");
        patchAdInfo.typePortrait = jsonObject.optInt(typePortraitKey);
        String strongStyleCardUrlKey = StringDecoder.decode("");
        patchAdInfo.strongStyleCardUrl = jsonObject.optString(strongStyleCardUrlKey);
        String strongStyleAppearTimeKey = StringDecoder.decode("");
        patchAdInfo.strongStyleAppearTime = jsonObject.optLong(strongStyleAppearTimeKey);
        String strongStyleTitleKey = StringDecoder.decode("");
        patchAdInfo.strongStyleTitle = jsonObject.optString(strongStyleTitleKey);
        String strongStyleSubTitleKey = StringDecoder.decode("");
        patchAdInfo.strongStyleSubTitle = jsonObject.optString(strongStyleSubTitleKey);
        String strongStyleAdMarkKey = StringDecoder.decode("");
        patchAdInfo.strongStyleAdMark = jsonObject.optString(strongStyleAdMarkKey);
        String strongStyleEnableCloseKey = StringDecoder.decode("");
        patchAdInfo.strongStyleEnableClose = jsonObject.optBoolean(strongStyleEnableCloseKey, new Boolean(StringDecoder.decode("")).booleanValue());
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo.PatchAdInfo patchAdInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.weakStyleIcon);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.weakStyleTitle);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.weakStyleDownloadingTitle);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.weakStyleAdMark);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.weakStyleAppearTime);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.weakStyleEnableClose);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.typePortrait);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.strongStyleCardUrl);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.strongStyleAppearTime);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.strongStyleTitle);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.strongStyleSubTitle);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.strongStyleAdMark);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), patchAdInfo.strongStyleEnableClose);
        return jsonObject;
    }
}
