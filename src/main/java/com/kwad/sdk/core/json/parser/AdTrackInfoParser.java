/*
 * Maps an ad tracking entry, made of an integer type and a list of URL strings, between JSON and
 * AdInfo.AdTrackInfo in both directions.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import static app.crypto2.StringDecoder.decode;

public class AdTrackInfoParser implements JsonMapper<AdInfo.AdTrackInfo> {
	@Override
	public void parseJson(AdInfo.AdTrackInfo adTrackInfo, JSONObject json) {
		if (json == null) {
			return;
		}

		adTrackInfo.type = json.optInt(decode(""));

		adTrackInfo.urls = new ArrayList<>();
		JSONArray jsonArray = json.optJSONArray(decode(""));
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); ++i) {
				// Each element is cast to String, so the array must hold only strings. The list
				// keeps the array's order and length, and an absent array leaves it empty.
				adTrackInfo.urls.add((String) jsonArray.opt(i));
			}
		}
	}

	@Override
	public JSONObject toJson(AdInfo.AdTrackInfo adTrackInfo, JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}

		JsonUtils.putValue(json, decode(""), adTrackInfo.type);
		JsonUtils.putValue(json, decode(""), adTrackInfo.urls);

		return json;
	}
}
