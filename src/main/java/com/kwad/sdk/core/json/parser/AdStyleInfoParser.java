/*
 * Converts an AdStyleInfo between JSON and its four nested sections, and each section parses its
 * own sub-object. parseJson always replaces all four sections with new instances before filling
 * them, so earlier contents are lost even when the JSON lacks a section. toJson writes the four
 * sections back.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import static app.crypto2.StringDecoder.decode;

public class AdStyleInfoParser implements JsonMapper<AdStyleInfo> {
	@Override
	public void parseJson(AdStyleInfo adStyleInfo, JSONObject json) {
		if (json == null) {
			return;
		}

		// optJSONObject yields null for an absent or non-object entry, but the section is still
		// created and handed that value.
		adStyleInfo.playDetailInfo = new AdStyleInfo.PlayDetailInfo();
		adStyleInfo.playDetailInfo.parseJson(json.optJSONObject(decode("")));

		adStyleInfo.playEndInfo = new AdStyleInfo.PlayEndInfo();
		adStyleInfo.playEndInfo.parseJson(json.optJSONObject(decode("")));

		adStyleInfo.feedAdInfo = new AdStyleInfo.FeedAdInfo();
		adStyleInfo.feedAdInfo.parseJson(json.optJSONObject(decode("")));

		adStyleInfo.bannerAdInfo = new AdStyleInfo.BannerAdInfo();
		adStyleInfo.bannerAdInfo.parseJson(json.optJSONObject(decode("")));
	}

	@Override
	public JSONObject toJson(AdStyleInfo adStyleInfo, JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}

		JsonUtils.putValue(json, decode(""), adStyleInfo.playDetailInfo);
		JsonUtils.putValue(json, decode(""), adStyleInfo.playEndInfo);
		JsonUtils.putValue(json, decode(""), adStyleInfo.feedAdInfo);
		JsonUtils.putValue(json, decode(""), adStyleInfo.bannerAdInfo);

		return json;
	}
}
