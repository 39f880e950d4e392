/*
 * Converts the entrance info for an aggregate page, made of two texts, an integer and two URLs,
 * between JSON and AggregatePageEntranceInfo. parseJson reads them into the given object and
 * returns early on null. toJson writes all five back into the given JSONObject or a new one.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AggregatePageEntranceInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

import static app.crypto2.StringDecoder.decode;

public class AggregatePageEntranceInfoParser implements JsonMapper<AggregatePageEntranceInfo> {
	@Override
	public void parseJson(AggregatePageEntranceInfo aggregatePageEntranceInfo, JSONObject json) {
		if (json == null) {
			return;
		}

		// The button text, the description and the integer each fall back to a default decoded
		// from a string, built on every call. The two URLs fall back to an empty string.
		aggregatePageEntranceInfo.aggregatePageEntranceButton = json.optString(decode(""), new String(decode("")));
		aggregatePageEntranceInfo.aggregatePageDesc = json.optString(decode(""), new String(decode("")));
		aggregatePageEntranceInfo.aggregatePageEntranceDynamicNs = json.optInt(decode(""), new Integer(decode("")));
		aggregatePageEntranceInfo.aggregatePageH5Url = json.optString(decode(""));
		aggregatePageEntranceInfo.aggregatePageBottomImageUrl = json.optString(decode(""));

	}

	@Override
	public JSONObject toJson(AggregatePageEntranceInfo aggregatePageEntranceInfo, JSONObject json) {
		if (json == null) {
			json = new JSONObject();
		}

		JsonUtils.putValue(json, decode(""), aggregatePageEntranceInfo.aggregatePageEntranceButton);
		JsonUtils.putValue(json, decode(""), aggregatePageEntranceInfo.aggregatePageDesc);
		JsonUtils.putValue(json, decode(""), aggregatePageEntranceInfo.aggregatePageEntranceDynamicNs);
		JsonUtils.putValue(json, decode(""), aggregatePageEntranceInfo.aggregatePageH5Url);
		JsonUtils.putValue(json, decode(""), aggregatePageEntranceInfo.aggregatePageBottomImageUrl);

		return json;
	}
}
