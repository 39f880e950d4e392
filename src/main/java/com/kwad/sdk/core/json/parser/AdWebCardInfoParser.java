/*
 * Converts the web card settings nested under a play-end section to and from JSON. These cover two
 * long type values, the card URL and data strings, a play count and two long timings. parseJson
 * fills the given object and does no work for null input. toJson writes the same seven fields and
 * returns the object passed in, or a new one when none is given.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import static app.crypto2.StringDecoder.decode;

public class AdWebCardInfoParser implements JsonMapper<AdStyleInfo.PlayEndInfo.AdWebCardInfo> {
	@Override
	public void parseJson(AdStyleInfo.PlayEndInfo.AdWebCardInfo adWebCardInfo, JSONObject json) {
		if (json == null) {
			return;
		}

		adWebCardInfo.typeLandscape = json.optLong(decode(""));
		adWebCardInfo.typePortrait = json.optLong(decode(""));

		adWebCardInfo.cardUrl = json.optString(decode(""));
		adWebCardInfo.cardData = json.optString(decode(""));
		adWebCardInfo.cardShowPlayCount = json.optInt(decode(""));
		// No fallback is supplied here, so a missing numeric key leaves 0.
		adWebCardInfo.cardShowTime = json.optLong(decode(""));
		adWebCardInfo.cardDelayTime = json.optLong(decode(""));
	}

	@Override
	public JSONObject toJson(AdStyleInfo.PlayEndInfo.AdWebCardInfo adWebCardInfo, JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}

		JsonUtils.putValue(json, decode(""), adWebCardInfo.typeLandscape);
		JsonUtils.putValue(json, decode(""), adWebCardInfo.typePortrait);

		JsonUtils.putValue(json, decode(""), adWebCardInfo.cardUrl);
		JsonUtils.putValue(json, decode(""), adWebCardInfo.cardData);
		JsonUtils.putValue(json, decode(""), adWebCardInfo.cardShowPlayCount);
		JsonUtils.putValue(json, decode(""), adWebCardInfo.cardShowTime);
		JsonUtils.putValue(json, decode(""), adWebCardInfo.cardDelayTime);

		return json;
	}
}
