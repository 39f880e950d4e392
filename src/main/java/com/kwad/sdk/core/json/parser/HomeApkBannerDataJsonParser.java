package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.home.download.HomeApkBannerData;

import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class HomeApkBannerDataJsonParser implements JsonParser<HomeApkBannerData> {
    @Override
    public void parseJson(HomeApkBannerData homeApkBannerData, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        homeApkBannerData.appPackageName = jsonObject.optString(StringDecoder.decode(""));
        homeApkBannerData.mAdTemplateUniqueId = jsonObject.optString(StringDecoder.decode(""));
        homeApkBannerData.mDownloadFilePath = jsonObject.optString(StringDecoder.decode(""));
        homeApkBannerData.mTimeStamp = jsonObject.optLong(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(HomeApkBannerData homeApkBannerData, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        com.kwad.sdk.utils.JsonUtils.put(jsonObject, StringDecoder.decode(""), homeApkBannerData.appPackageName);
        com.kwad.sdk.utils.JsonUtils.put(jsonObject, StringDecoder.decode(""), homeApkBannerData.mAdTemplateUniqueId);
        com.kwad.sdk.utils.JsonUtils.put(jsonObject, StringDecoder.decode(""), homeApkBannerData.mDownloadFilePath);
        com.kwad.sdk.utils.JsonUtils.put(jsonObject, StringDecoder.decode(""), homeApkBannerData.mTimeStamp);
        return jsonObject;
    }
}
