/*
 * Moves a live stream record between JSON and a LiveInfo: string fields are copied directly, while
 * the nested user and each thumbnail entry are filled by their own parseJson. Parsing replaces the
 * user and the thumbnail list with new instances instead of merging into earlier contents.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.base.JsonModel;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.sdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import app.crypto2.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveInfoParser implements JsonMapper<LiveInfo> {
    @Override
    public void parseJson(LiveInfo liveInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        liveInfo.liveStreamId = json.optString(StringDecoder.decode(""));
        liveInfo.user = new LiveInfo.User();
        // optJSONObject passes null to the user's parseJson when the key is absent or its value is
        // not an object.
        liveInfo.user.parseJson(json.optJSONObject(StringDecoder.decode("")));
        liveInfo.playInfo = json.optString(StringDecoder.decode(""));
        liveInfo.audienceCount = json.optString(StringDecoder.decode(""));
        liveInfo.caption = json.optString(StringDecoder.decode(""));
        // The list is reset before reading, so it is empty, not null, when the array is missing.
        liveInfo.cover_thumbnail_urls = new ArrayList();
        JSONArray cover_thumbnail_urlsArray = json.optJSONArray(StringDecoder.decode(""));
        if (cover_thumbnail_urlsArray != null) {
            for (int i = 0; i < cover_thumbnail_urlsArray.length(); i++) {
                JsonModel cover_thumbnail_urlsObject = new LiveInfo.CoverThumbnailUrl();
                // A non-object element yields null here, but an entry is still added, so an array
                // of 3 elements gives 3 list items in the same order.
                cover_thumbnail_urlsObject.parseJson(cover_thumbnail_urlsArray.optJSONObject(i));
                ((List) liveInfo.cover_thumbnail_urls).add(cover_thumbnail_urlsObject);
            }
        }
        liveInfo.exp_tag = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(LiveInfo liveInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), liveInfo.liveStreamId);
        JsonUtils.putValue(json, StringDecoder.decode(""), liveInfo.user);
        JsonUtils.putValue(json, StringDecoder.decode(""), liveInfo.playInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), liveInfo.audienceCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), liveInfo.caption);
        JsonUtils.putValue(json, StringDecoder.decode(""), liveInfo.cover_thumbnail_urls);
        JsonUtils.putValue(json, StringDecoder.decode(""), liveInfo.exp_tag);
        return json;
    }
}
