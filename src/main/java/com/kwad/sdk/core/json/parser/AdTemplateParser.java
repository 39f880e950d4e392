/*
 * Reads and writes the top-level ad template. parseJson fills an AdTemplate from a JSON object,
 * and toJson serializes it again, covering the same 31 fields in the same order. Scalar fields go
 * through the org.json opt getters, so a missing key yields 0, false or an empty string rather
 * than an error. Each nested model, including every entry of the ad list, is created here and then
 * parses its own sub-object. A field added to one method needs a matching line in the other for a
 * round trip to keep it.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.AggregatePageEntranceInfo;
import com.kwad.sdk.core.response.model.PageInfo;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.core.response.model.PreloadData;
import com.kwad.sdk.core.response.model.VideoPlayerStatus;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.sdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import static app.crypto2.StringDecoder.decode;

public class AdTemplateParser implements JsonMapper<AdTemplate> {
	@Override
	public void parseJson(AdTemplate adTemplate, JSONObject json) {
		// A null object returns before any field is touched, so the template keeps whatever values
		// it already had.
		if (json == null) {
			return;
		}

		adTemplate.mOriginJString = json.optString(decode(""));

		adTemplate.posId = json.optLong(decode(""));

		adTemplate.type = json.optInt(decode(""));
		adTemplate.contentType = json.optInt(decode(""));

		// The list is replaced with an empty one before the array is read. It is therefore never
		// null after a non-null parse, and an absent array leaves it empty.
		adTemplate.adInfoList = new ArrayList<>();
		JSONArray jsonArray = json.optJSONArray(decode(""));
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); ++i) {
				// One AdInfo is added per array slot even when that slot is not an object, in
				// which case optJSONObject passes null to it. An array of three entries always
				// gives a list of three.
				AdInfo jsonModel = new AdInfo();
				jsonModel.parseJson(jsonArray.optJSONObject(i));
				adTemplate.adInfoList.add(jsonModel);
			}
		}

		// Like the other nested models below, photoInfo is always a new instance, built before it
		// is known whether its sub-object exists.
		adTemplate.photoInfo = new PhotoInfo();
		adTemplate.photoInfo.parseJson(json.optJSONObject(decode("")));

		adTemplate.aggregatePageEntranceInfo = new AggregatePageEntranceInfo();
		adTemplate.aggregatePageEntranceInfo.parseJson(json.optJSONObject(decode("")));

		adTemplate.needHide = json.optBoolean(decode(""));
		adTemplate.impAdExtra = json.optString(decode(""));

		adTemplate.mLiveInfo = new LiveInfo();
		adTemplate.mLiveInfo.parseJson(json.optJSONObject(decode("")));

		adTemplate.llsid = json.optLong(decode(""));
		adTemplate.positionShow = json.optInt(decode(""));

		adTemplate.mIsFromContent = json.optBoolean(decode(""));

		adTemplate.extra = json.optString(decode(""));
		adTemplate.mUniqueId = json.optString(decode(""));
		adTemplate.mBidEcpm = json.optInt(decode(""));

		adTemplate.mAdScene = new SceneImpl();
		adTemplate.mAdScene.parseJson(json.optJSONObject(decode("")));

		adTemplate.realShowType = json.optInt(decode(""));

		adTemplate.mInitVoiceStatus = json.optInt(decode(""));

		adTemplate.mPreloadData = new PreloadData();
		adTemplate.mPreloadData.parseJson(json.optJSONObject(decode("")));

		adTemplate.mMediaPlayerType = json.optInt(decode(""));

		adTemplate.mIsTubeEpisodeList = json.optBoolean(decode(""));
		adTemplate.mVideoPlayerStatus = new VideoPlayerStatus();
		adTemplate.mVideoPlayerStatus.parseJson(json.optJSONObject(decode("")));
		// These two longs fall back to a value parsed from a decoded string rather than to 0. The
		// Long is built on every call, even when the key is present.
		adTemplate.mOutClickTimeParam = json.optLong(decode(""), new Long(decode("")));
		adTemplate.mVisibleTimeParam = json.optLong(decode(""), new Long(decode("")));
		adTemplate.mIsLeftSlipStatus = json.optInt(decode(""));
		adTemplate.mPhotoResponseType = json.optInt(decode(""));
		adTemplate.mPageInfo = new PageInfo();
		adTemplate.mPageInfo.parseJson(json.optJSONObject(decode("")));
		adTemplate.mPcursor = json.optString(decode(""));
		adTemplate.mHasEntryAdClick = json.optBoolean(decode(""));
		adTemplate.mIsNotNeedAvatarGuider = json.optBoolean(decode(""));
	}

	@Override
	public JSONObject toJson(AdTemplate adTemplate, JSONObject json) {
		// With no target, a fresh JSONObject is created; otherwise the fields are added into the
		// caller's object, which is also the one returned.
		if (json == null) {
			json = new JSONObject();
		}

		JsonUtils.putValue(json, decode(""), adTemplate.mOriginJString);

		JsonUtils.putValue(json, decode(""), adTemplate.posId);
		JsonUtils.putValue(json, decode(""), adTemplate.type);
		JsonUtils.putValue(json, decode(""), adTemplate.contentType);
		// The list and the nested models are passed to JsonUtils.putValue whole, which leaves
		// their conversion to that helper.
		JsonUtils.putValue(json, decode(""), adTemplate.adInfoList);
		JsonUtils.putValue(json, decode(""), adTemplate.photoInfo);
		JsonUtils.putValue(json, decode(""), adTemplate.aggregatePageEntranceInfo);
		JsonUtils.putValue(json, decode(""), adTemplate.needHide);

		JsonUtils.putValue(json, decode(""), adTemplate.impAdExtra);
		JsonUtils.putValue(json, decode(""), adTemplate.mLiveInfo);

		JsonUtils.putValue(json, decode(""), adTemplate.llsid);
		JsonUtils.putValue(json, decode(""), adTemplate.positionShow);
		JsonUtils.putValue(json, decode(""), adTemplate.mIsFromContent);
		JsonUtils.putValue(json, decode(""), adTemplate.extra);

		JsonUtils.putValue(json, decode(""), adTemplate.mUniqueId);
		JsonUtils.putValue(json, decode(""), adTemplate.mBidEcpm);
		JsonUtils.putValue(json, decode(""), adTemplate.mAdScene);
		JsonUtils.putValue(json, decode(""), adTemplate.realShowType);
		JsonUtils.putValue(json, decode(""), adTemplate.mInitVoiceStatus);
		JsonUtils.putValue(json, decode(""), adTemplate.mPreloadData);

		JsonUtils.putValue(json, decode(""), adTemplate.mMediaPlayerType);

		JsonUtils.putValue(json, decode(""), adTemplate.mIsTubeEpisodeList);
		JsonUtils.putValue(json, decode(""), adTemplate.mVideoPlayerStatus);

		JsonUtils.putValue(json, decode(""), adTemplate.mOutClickTimeParam);
		JsonUtils.putValue(json, decode(""), adTemplate.mVisibleTimeParam);
		JsonUtils.putValue(json, decode(""), adTemplate.mIsLeftSlipStatus);
		JsonUtils.putValue(json, decode(""), adTemplate.mPhotoResponseType);
		JsonUtils.putValue(json, decode(""), adTemplate.mPageInfo);
		JsonUtils.putValue(json, decode(""), adTemplate.mPcursor);
		JsonUtils.putValue(json, decode(""), adTemplate.mHasEntryAdClick);
		JsonUtils.putValue(json, decode(""), adTemplate.mIsNotNeedAvatarGuider);

		return json;
	}
}
