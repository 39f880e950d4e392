/*
 * Maps an ad's base info between a JSONObject and an AdInfo.AdBaseInfo, in both directions.
 * parseJson reads each flat field with org.json opt getters, which return 0 or an empty string
 * instead of throwing when a key is missing. It also builds fresh nested objects for the image
 * list, the image size and the AB parameters. toJson writes the fields back, each under a key
 * produced at run time by StringDecoder.decode. A field added to only one of the two methods will
 * not survive a round trip.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.ABParams;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AdBaseInfoParser implements JsonMapper<AdInfo.AdBaseInfo> {
    /**
     * Fills the given adBaseInfo in place and returns nothing, so the caller must pass a non-null
     * target; values already in it are overwritten field by field.
     */
    @Override
    public void parseJson(final AdInfo.AdBaseInfo adBaseInfo, JSONObject json) {
        // A null source leaves the target untouched, including its existing list and nested
        // objects, rather than resetting them to defaults.
        if (json == null) {
            return;
        }
        // optLong and optInt return 0 when the key is absent or its value cannot be converted, so
        // a missing field reads the same as an explicit zero.
        adBaseInfo.creativeId = json.optLong(StringDecoder.decode(""));
        adBaseInfo.adSourceType = json.optInt(StringDecoder.decode(""));
        adBaseInfo.viewCount = json.optLong(StringDecoder.decode(""));
        adBaseInfo.industryFirstLevelId = json.optInt(StringDecoder.decode(""));
        // optString returns an empty string for an absent key, so string fields are never left
        // null by this method.
        adBaseInfo.adDescription = json.optString(StringDecoder.decode(""));
        adBaseInfo.installAppLabel = json.optString(StringDecoder.decode(""));
        adBaseInfo.openAppLabel = json.optString(StringDecoder.decode(""));
        adBaseInfo.adMarkIcon = json.optString(StringDecoder.decode(""));
        adBaseInfo.adGrayMarkIcon = json.optString(StringDecoder.decode(""));
        adBaseInfo.adSourceDescription = json.optString(StringDecoder.decode(""));
        adBaseInfo.adOperationType = json.optInt(StringDecoder.decode(""));
        adBaseInfo.adActionDescription = json.optString(StringDecoder.decode(""));
        adBaseInfo.adActionBarColor = json.optString(StringDecoder.decode(""));
        adBaseInfo.adShowDuration = json.optInt(StringDecoder.decode(""));
        adBaseInfo.appName = json.optString(StringDecoder.decode(""));
        adBaseInfo.appIconUrl = json.optString(StringDecoder.decode(""));
        adBaseInfo.appPackageName = json.optString(StringDecoder.decode(""));
        adBaseInfo.appScore = json.optInt(StringDecoder.decode(""));
        adBaseInfo.appDownloadCountDesc = json.optString(StringDecoder.decode(""));
        adBaseInfo.appCategory = json.optString(StringDecoder.decode(""));
        adBaseInfo.appVersion = json.optString(StringDecoder.decode(""));
        adBaseInfo.corporationName = json.optString(StringDecoder.decode(""));
        adBaseInfo.packageSize = json.optLong(StringDecoder.decode(""));
        // A new list replaces any earlier one, so parsing the same target twice does not append to
        // old entries.
        adBaseInfo.appImageUrl = new ArrayList();
        JSONArray appImageUrlJson = json.optJSONArray(StringDecoder.decode(""));
        // optJSONArray returns null both when the key is absent and when its value is not an
        // array, so both cases leave the list empty.
        if (appImageUrlJson != null) {
            for (int i = 0; i < appImageUrlJson.length(); i++) {
                // Elements are copied in array order, so index 0 of the JSON array becomes index 0
                // of the list.
                adBaseInfo.appImageUrl.add((String) appImageUrlJson.opt(i));
            }
        }
        // The size object is assigned before parsing, so the field is set whether or not the
        // nested object exists and optJSONObject passes null.
        adBaseInfo.appImageSize = new AdInfo.MaterialSize();
        adBaseInfo.appImageSize.parseJson(json.optJSONObject(StringDecoder.decode("")));
        adBaseInfo.appDescription = json.optString(StringDecoder.decode(""));
        adBaseInfo.enableSkipAd = json.optInt(StringDecoder.decode(""));
        adBaseInfo.skipSecond = json.optInt(StringDecoder.decode(""));
        adBaseInfo.ecpm = json.optInt(StringDecoder.decode(""));
        adBaseInfo.videoPlayedNS = json.optString(StringDecoder.decode(""));
        adBaseInfo.productName = json.optString(StringDecoder.decode(""));
        // The AB parameters arrive as a string holding JSON text rather than as a nested object,
        // so that string is parsed into a JSONObject first.
        adBaseInfo.mABParams = new ABParams();
        try {
            // An absent key gives an empty string, which the JSONObject constructor rejects with
            // an exception; that and any other failure are swallowed, leaving mABParams as the
            // freshly created ABParams instead of null.
            adBaseInfo.mABParams.parseJson(new JSONObject(json.optString(StringDecoder.decode(""))));
        } catch (Exception ignored) {
        }
        adBaseInfo.showUrl = json.optString(StringDecoder.decode(""));
        adBaseInfo.clickUrl = json.optString(StringDecoder.decode(""));
        adBaseInfo.convUrl = json.optString(StringDecoder.decode(""));
        adBaseInfo.adAttributeType = json.optInt(StringDecoder.decode(""));
    }

    /**
     * Writes into the caller's JSONObject when one is given, so several mappers can fill one
     * object; that object, or a new one, is returned.
     */
    @Override
    public JSONObject toJson(AdInfo.AdBaseInfo adBaseInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // Fields are written in the same order parseJson reads them, each through
        // JsonUtils.putValue with its own decoded key.
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.creativeId);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adSourceType);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.viewCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.industryFirstLevelId);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adDescription);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.installAppLabel);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.openAppLabel);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adMarkIcon);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adGrayMarkIcon);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adSourceDescription);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adOperationType);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adActionDescription);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adActionBarColor);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adShowDuration);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appName);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appIconUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appPackageName);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appScore);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appDownloadCountDesc);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appCategory);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appVersion);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.corporationName);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.packageSize);
        // The list and the size object are handed to putValue as objects, and JsonUtils decides
        // how they become JSON.
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appImageUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appImageSize);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.appDescription);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.enableSkipAd);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.skipSecond);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.ecpm);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.videoPlayedNS);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.productName);
        // The AB parameters are written as a JSON string, matching the string form parseJson
        // expects; mABParams must be non-null here, which parseJson ensures for any non-null
        // source.
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.mABParams.toJson().toString());
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.showUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.clickUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.convUrl);
        JsonUtils.putValue(json, StringDecoder.decode(""), adBaseInfo.adAttributeType);
        return json;
    }
}
