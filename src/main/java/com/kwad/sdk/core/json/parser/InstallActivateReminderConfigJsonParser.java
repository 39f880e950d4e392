/*
 * Reads and writes the four integer limits of an install-activation reminder: total notice count,
 * per-app notice count, notice appear time and notice continue time. Each read falls back to its
 * own parsed default when the entry is missing or not numeric, while writing copies the current
 * values straight into the given or a new object, which is then returned.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.config.item.InstallActivateReminderConfigItem;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class InstallActivateReminderConfigJsonParser implements JsonMapper<InstallActivateReminderConfigItem.InstallActivateReminderConfig> {
    @Override
    public void parseJson(InstallActivateReminderConfigItem.InstallActivateReminderConfig installActivateReminderConfig, JSONObject json) {
        if (json == null) {
            return;
        }
        // The fallback string is parsed on every call before the entry is looked up. If any parse
        // throws NumberFormatException, the fields assigned above it are already updated and those
        // below are not, so the config can be left half-filled. For example, a failure on the
        // noticeAppearTime line leaves the two count fields new and the two time fields old.
        installActivateReminderConfig.noticeTotalCount = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        installActivateReminderConfig.perAppNoticeCount = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        installActivateReminderConfig.noticeAppearTime = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
        installActivateReminderConfig.noticeContinueTime = json.optInt(StringDecoder.decode(""), Integer.parseInt(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(InstallActivateReminderConfigItem.InstallActivateReminderConfig installActivateReminderConfig, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // No defaults apply on write, so a value taken from a fallback during parsing is written
        // out as an ordinary entry.
        JsonUtils.putValue(json, StringDecoder.decode(""), installActivateReminderConfig.noticeTotalCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), installActivateReminderConfig.perAppNoticeCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), installActivateReminderConfig.noticeAppearTime);
        JsonUtils.putValue(json, StringDecoder.decode(""), installActivateReminderConfig.noticeContinueTime);
        return json;
    }
}
