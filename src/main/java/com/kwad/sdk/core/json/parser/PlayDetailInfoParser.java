package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PlayDetailInfoParser implements JsonMapper<AdStyleInfo.PlayDetailInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo playDetailInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        playDetailInfo.type = json.optInt(StringDecoder.decode(""));
        playDetailInfo.detailWebCardInfo = new AdStyleInfo.PlayDetailInfo.DetailWebCardInfo();
        playDetailInfo.detailWebCardInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        playDetailInfo.detailTopToolBarInfo = new AdStyleInfo.PlayDetailInfo.DetailTopToolBarInfo();
        playDetailInfo.detailTopToolBarInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        playDetailInfo.actionBarInfo = new AdStyleInfo.PlayDetailInfo.ActionBarInfo();
        playDetailInfo.actionBarInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        playDetailInfo.patchAdInfo = new AdStyleInfo.PlayDetailInfo.PatchAdInfo();
        playDetailInfo.patchAdInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        playDetailInfo.widgetAdInfo = new AdStyleInfo.PlayDetailInfo.WidgetAdInfo();
        playDetailInfo.widgetAdInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        playDetailInfo.detailCommonInfo = new AdStyleInfo.PlayDetailInfo.DetailCommonInfo();
        playDetailInfo.detailCommonInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo playDetailInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), playDetailInfo.type);
        JsonUtils.putValue(json, StringDecoder.decode(""), playDetailInfo.detailWebCardInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), playDetailInfo.detailTopToolBarInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), playDetailInfo.actionBarInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), playDetailInfo.patchAdInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), playDetailInfo.widgetAdInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), playDetailInfo.detailCommonInfo);
        return json;
    }
}
