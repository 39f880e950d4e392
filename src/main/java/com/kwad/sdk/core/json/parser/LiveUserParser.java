/*
 * Converts LiveInfo.User to and from JSON: a list of head URLs plus a numeric id and a name. Each
 * list entry is parsed by HeadUrl's own parseJson, so this parser only walks the array. toJson
 * hands the list object to JsonUtils.putValue as a whole, without converting each element itself.
 */
package com.kwad.sdk.core.json.parser;

import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.sdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

public class LiveUserParser implements JsonMapper<LiveInfo.User> {
    @Override
    public void parseJson(LiveInfo.User user, JSONObject json) {
        if (json == null) {
            return;
        }

        // The list is replaced before the array is looked up. A JSON object without the array
        // therefore leaves headurls empty rather than keeping earlier entries.
        user.headurls = new ArrayList<>();
        JSONArray headursArray = json.optJSONArray(StringDecoder.decode(""));
        if (headursArray != null) {
            for (int i = 0; i < headursArray.length(); i++) {
                LiveInfo.User.HeadUrl headurlItem = new LiveInfo.User.HeadUrl();
                // optJSONObject returns null for an entry that is not an object, and that null is
                // handed to HeadUrl.parseJson. The item is still added, so a three-entry array
                // always yields three HeadUrl objects.
                headurlItem.parseJson(headursArray.optJSONObject(i));
                user.headurls.add(headurlItem);
            }
        }
        // optLong gives 0 for a missing id, and optString gives "" for a missing name.
        user.user_id = json.optLong(StringDecoder.decode(""));
        user.user_name = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(LiveInfo.User user, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // The list written here is the same ArrayList that parseJson filled. Whatever it holds is
        // passed on as is.
        JsonUtils.putValue(json, StringDecoder.decode(""), user.headurls);
        JsonUtils.putValue(json, StringDecoder.decode(""), user.user_id);
        JsonUtils.putValue(json, StringDecoder.decode(""), user.user_name);
        return json;
    }
}
