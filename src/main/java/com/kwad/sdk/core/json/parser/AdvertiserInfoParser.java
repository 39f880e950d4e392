/*
 * Maps advertiser details, a numeric user id and six strings such as names, gender, portrait URL
 * and author texts, between JSON and AdInfo.AdvertiserInfo. parseJson copies the values in and
 * does nothing for a null object. toJson writes the seven fields into the given object, or a new
 * one, and returns it.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import static app.crypto2.StringDecoder.decode;

public class AdvertiserInfoParser implements JsonMapper<AdInfo.AdvertiserInfo> {
	@Override
	public void parseJson(AdInfo.AdvertiserInfo advertiserInfo, JSONObject json) {
		if (json == null) {
			return;
		}

		advertiserInfo.userId = json.optLong(decode(""));

		// optString yields an empty string for a missing key, so these fields are never null after
		// parsing a non-null object.
		advertiserInfo.userName = json.optString(decode(""));
		advertiserInfo.rawUserName = json.optString(decode(""));
		advertiserInfo.userGender = json.optString(decode(""));
		advertiserInfo.portraitUrl = json.optString(decode(""));

		advertiserInfo.adAuthorText = json.optString(decode(""));
		advertiserInfo.authorIconGuide = json.optString(decode(""));

	}

	@Override
	public JSONObject toJson(AdInfo.AdvertiserInfo advertiserInfo, JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}

		JsonUtils.putValue(json, decode(""), advertiserInfo.userId);
		JsonUtils.putValue(json, decode(""), advertiserInfo.userName);
		JsonUtils.putValue(json, decode(""), advertiserInfo.rawUserName);
		JsonUtils.putValue(json, decode(""), advertiserInfo.userGender);

		JsonUtils.putValue(json, decode(""), advertiserInfo.portraitUrl);
		JsonUtils.putValue(json, decode(""), advertiserInfo.adAuthorText);
		JsonUtils.putValue(json, decode(""), advertiserInfo.authorIconGuide);

		return json;
	}
}
