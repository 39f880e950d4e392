/*
 * Converts a HomeApkBannerData record (package name, template id, download file path and a
 * timestamp) to and from an org.json object. parseJson overwrites all four fields of the passed
 * record, and toJson writes them in the same order into the given or a new object and returns it.
 * JsonUtils is called by its full name because it is not imported here.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.home.download.HomeApkBannerData;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class HomeApkBannerDataJsonParser implements JsonMapper<HomeApkBannerData> {
    @Override
    public void parseJson(HomeApkBannerData homeApkBannerData, JSONObject json) {
        // A null object leaves the record untouched, including any earlier timestamp.
        if (json == null) {
            return;
        }
        homeApkBannerData.appPackageName = json.optString(StringDecoder.decode(""));
        homeApkBannerData.mAdTemplateUniqueId = json.optString(StringDecoder.decode(""));
        homeApkBannerData.mDownloadFilePath = json.optString(StringDecoder.decode(""));
        // optLong returns 0 for an absent or non-numeric entry, so a zero timestamp cannot be told
        // apart from a missing one.
        homeApkBannerData.mTimeStamp = json.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(HomeApkBannerData homeApkBannerData, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        com.kwad.sdk.utils.JsonUtils.putValue(json, StringDecoder.decode(""), homeApkBannerData.appPackageName);
        com.kwad.sdk.utils.JsonUtils.putValue(json, StringDecoder.decode(""), homeApkBannerData.mAdTemplateUniqueId);
        com.kwad.sdk.utils.JsonUtils.putValue(json, StringDecoder.decode(""), homeApkBannerData.mDownloadFilePath);
        com.kwad.sdk.utils.JsonUtils.putValue(json, StringDecoder.decode(""), homeApkBannerData.mTimeStamp);
        return json;
    }
}
