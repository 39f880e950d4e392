package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PlayDetailInfoParser implements JsonParser<AdStyleInfo.PlayDetailInfo> {
    @Override
    public void parseJson(AdStyleInfo.PlayDetailInfo playDetailInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String typeKey = StringDecoder.decode("");
        playDetailInfo.type = jsonObject.optInt(typeKey);
        playDetailInfo.detailWebCardInfo = new AdStyleInfo.PlayDetailInfo.DetailWebCardInfo();
        String detailWebCardInfoKey = StringDecoder.decode("");
        playDetailInfo.detailWebCardInfo.parseJson(jsonObject.optJSONObject(detailWebCardInfoKey));
        playDetailInfo.detailTopToolBarInfo = new AdStyleInfo.PlayDetailInfo.DetailTopToolBarInfo();
        String detailTopToolBarInfoKey = StringDecoder.decode("");
        playDetailInfo.detailTopToolBarInfo.parseJson(jsonObject.optJSONObject(detailTopToolBarInfoKey));
        playDetailInfo.actionBarInfo = new AdStyleInfo.PlayDetailInfo.ActionBarInfo();
        String actionBarInfoKey = StringDecoder.decode("");
        playDetailInfo.actionBarInfo.parseJson(jsonObject.optJSONObject(actionBarInfoKey));
        playDetailInfo.patchAdInfo = new AdStyleInfo.PlayDetailInfo.PatchAdInfo();
        String patchAdInfoKey = StringDecoder.decode("");
        playDetailInfo.patchAdInfo.parseJson(jsonObject.optJSONObject(patchAdInfoKey));
        playDetailInfo.widgetAdInfo = new AdStyleInfo.PlayDetailInfo.WidgetAdInfo();
        String widgetAdInfoKey = StringDecoder.decode("");
        playDetailInfo.widgetAdInfo.parseJson(jsonObject.optJSONObject(widgetAdInfoKey));
        playDetailInfo.detailCommonInfo = new AdStyleInfo.PlayDetailInfo.DetailCommonInfo();
        String detailCommonInfoKey = StringDecoder.decode("");
        playDetailInfo.detailCommonInfo.parseJson(jsonObject.optJSONObject(detailCommonInfoKey));
    }

    @Override
    public JSONObject toJson(AdStyleInfo.PlayDetailInfo playDetailInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playDetailInfo.type);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playDetailInfo.detailWebCardInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playDetailInfo.detailTopToolBarInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playDetailInfo.actionBarInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playDetailInfo.patchAdInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playDetailInfo.widgetAdInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), playDetailInfo.detailCommonInfo);
        return jsonObject;
    }
}
