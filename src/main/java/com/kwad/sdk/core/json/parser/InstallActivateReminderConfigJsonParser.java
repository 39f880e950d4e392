package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.config.item.InstallActivateReminderConfigItem;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class InstallActivateReminderConfigJsonParser implements JsonParser<InstallActivateReminderConfigItem.InstallActivateReminderConfig> {
    @Override
    public void parseJson(InstallActivateReminderConfigItem.InstallActivateReminderConfig installActivateReminderConfig, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        installActivateReminderConfig.noticeTotalCount = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        installActivateReminderConfig.perAppNoticeCount = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        installActivateReminderConfig.noticeAppearTime = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        installActivateReminderConfig.noticeContinueTime = jsonObject.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(InstallActivateReminderConfigItem.InstallActivateReminderConfig installActivateReminderConfig, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.put(jsonObject, StringDecoder.decode(""), installActivateReminderConfig.noticeTotalCount);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), installActivateReminderConfig.perAppNoticeCount);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), installActivateReminderConfig.noticeAppearTime);
        JsonUtils.put(jsonObject, StringDecoder.decode(""), installActivateReminderConfig.noticeContinueTime);
        return jsonObject;
    }
}
