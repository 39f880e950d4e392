/*
 * Maps the top-level ad record between a JSONObject and an AdInfo, mostly by delegating. parseJson
 * gives each nested part its own new instance and hands it the matching child object. The parts
 * are base info, advertiser, conversion, material, download safety, preload, splash, two style
 * blocks and aggregate info. Download state (status, progress, byte counts, file path and id) is
 * read directly, and the track list is built element by element. toJson puts each part back
 * through JsonUtils.putValue, so an earlier parse leaves no shared nested objects in place.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class AdInfoParser implements JsonMapper<AdInfo> {
    @Override
    public void parseJson(AdInfo adInfo, JSONObject json) {
        // A null source keeps all existing nested objects; only a non-null source replaces them.
        if (json == null) {
            return;
        }
        // Each nested part is assigned before its parseJson runs, so after parsing a non-null
        // source every reference points to a new instance even if the child key is absent and
        // optJSONObject passes null.
        adInfo.adBaseInfo = new AdInfo.AdBaseInfo();
        adInfo.adBaseInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        adInfo.advertiserInfo = new AdInfo.AdvertiserInfo();
        adInfo.advertiserInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        adInfo.adConversionInfo = new AdInfo.AdConversionInfo();
        adInfo.adConversionInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        adInfo.adMaterialInfo = new AdInfo.AdMaterialInfo();
        adInfo.adMaterialInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        // The list is always replaced; a missing key or a non-array value, both of which make
        // optJSONArray return null, leaves it empty.
        adInfo.adTrackInfoList = new ArrayList<>();
        JSONArray adTrackInfoListJson = json.optJSONArray(StringDecoder.decode(""));
        if (adTrackInfoListJson != null) {
            for (int i = 0; i < adTrackInfoListJson.length(); i++) {
                // A new AdTrackInfo is made for each element and added even when optJSONObject(i)
                // returns null for a non-object element, so each array element yields one list
                // entry, in order.
                AdInfo.AdTrackInfo adTrackInfo = new AdInfo.AdTrackInfo();
                adTrackInfo.parseJson(adTrackInfoListJson.optJSONObject(i));
                adInfo.adTrackInfoList.add(adTrackInfo);
            }
        }
        adInfo.downloadSafeInfo = new AdInfo.DownloadSafeInfo();
        adInfo.downloadSafeInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        // Missing numeric keys read as 0 and missing strings as empty, so a record with no
        // download data looks like one with zero progress.
        adInfo.status = json.optInt(StringDecoder.decode(""));
        adInfo.progress = json.optInt(StringDecoder.decode(""));
        adInfo.soFarBytes = json.optLong(StringDecoder.decode(""));
        adInfo.totalBytes = json.optLong(StringDecoder.decode(""));
        adInfo.downloadFilePath = json.optString(StringDecoder.decode(""));
        adInfo.downloadId = json.optString(StringDecoder.decode(""));
        adInfo.adPreloadInfo = new AdInfo.AdPreloadInfo();
        adInfo.adPreloadInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        adInfo.adSplashInfo = new AdInfo.AdSplashInfo();
        adInfo.adSplashInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        // Both style fields use the AdStyleInfo type but read different child keys, and each gets
        // its own instance, so changing one never affects the other.
        adInfo.adStyleInfo = new AdStyleInfo();
        adInfo.adStyleInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        adInfo.adStyleInfo2 = new AdStyleInfo();
        adInfo.adStyleInfo2.parseJson(json.optJSONObject(StringDecoder.decode("")));
        adInfo.adAggregateInfo = new AdInfo.AdAggregateInfo();
        adInfo.adAggregateInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(AdInfo adInfo, JSONObject json) {
        // Writes into the given object when present, otherwise into a new one; either way that
        // object is returned.
        if (json == null) {
            json = new JSONObject();
        }
        // Nested parts and the track list are passed as objects, and putValue decides how they
        // become JSON.
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.adBaseInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.advertiserInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.adConversionInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.adMaterialInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.adTrackInfoList);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.downloadSafeInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.status);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.progress);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.soFarBytes);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.totalBytes);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.downloadFilePath);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.downloadId);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.adPreloadInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.adSplashInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.adStyleInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.adStyleInfo2);
        JsonUtils.putValue(json, StringDecoder.decode(""), adInfo.adAggregateInfo);
        return json;
    }
}
