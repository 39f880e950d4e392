/*
 * Maps a splash-ad settings object to and from a JSON object. parseJson copies seven fields from
 * the JSON into the given AdInfo.AdSplashInfo, and toJson writes those same seven fields back out.
 * A null JSON leaves the target unchanged on parse, while toJson builds a fresh object in that
 * case.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import static app.crypto2.StringDecoder.decode;

public class AdSplashInfoParser implements JsonMapper<AdInfo.AdSplashInfo> {
	@Override
	public void parseJson(AdInfo.AdSplashInfo adSplashInfo, JSONObject json) {
		if (json == null) {
			return;
		}

		// Three of the integer fields fall back to a default parsed from a decoded string rather
		// than to 0. That fallback is built on every call, even when the key is present.
		adSplashInfo.logoPosition = json.optInt(decode(""), new Integer(decode("")));

		adSplashInfo.skipSecond = json.optInt(decode(""));

		adSplashInfo.mute = json.optInt(decode(""), new Integer(decode("")));
		adSplashInfo.skipTips = json.optString(decode(""));
		adSplashInfo.speakerMuteIconUrl = json.optString(decode(""));
		adSplashInfo.speakerIconUrl = json.optString(decode(""));

		adSplashInfo.imageDisplaySecond = json.optInt(decode(""), new Integer(decode("")));

	}

	@Override
	public JSONObject toJson(AdInfo.AdSplashInfo adSplashInfo, JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}

		JsonUtils.putValue(json, decode(""), adSplashInfo.logoPosition);
		JsonUtils.putValue(json, decode(""), adSplashInfo.skipSecond);
		JsonUtils.putValue(json, decode(""), adSplashInfo.mute);
		JsonUtils.putValue(json, decode(""), adSplashInfo.skipTips);
		JsonUtils.putValue(json, decode(""), adSplashInfo.speakerMuteIconUrl);
		JsonUtils.putValue(json, decode(""), adSplashInfo.speakerIconUrl);
		JsonUtils.putValue(json, decode(""), adSplashInfo.imageDisplaySecond);

		return json;
	}
}
