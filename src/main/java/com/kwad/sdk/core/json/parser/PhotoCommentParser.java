package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PhotoComment;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PhotoCommentParser implements JsonMapper<PhotoComment> {
    @Override
    public void parseJson(PhotoComment photoComment, JSONObject json) {
        if (json == null) {
            return;
        }
        photoComment.subCommentCount = json.optLong(StringDecoder.decode(""));
        photoComment.hot = json.optBoolean(StringDecoder.decode(""));
        photoComment.likedCount = json.optLong(StringDecoder.decode(""));
        photoComment.time = json.optString(StringDecoder.decode(""));
        photoComment.timestamp = json.optLong(StringDecoder.decode(""));
        photoComment.content = json.optString(StringDecoder.decode(""));
        photoComment.photo_id = json.optLong(StringDecoder.decode(""));
        photoComment.author_id = json.optLong(StringDecoder.decode(""));
        photoComment.user_id = json.optLong(StringDecoder.decode(""));
        photoComment.user_sex = json.optString(StringDecoder.decode(""));
        photoComment.comment_id = json.optLong(StringDecoder.decode(""));
        photoComment.headurl = json.optString(StringDecoder.decode(""));
        photoComment.author_name = json.optString(StringDecoder.decode(""));
    }

    @Override
    public JSONObject toJson(PhotoComment photoComment, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.subCommentCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.hot);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.likedCount);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.time);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.timestamp);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.content);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.photo_id);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.author_id);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.user_id);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.user_sex);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.comment_id);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.headurl);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoComment.author_name);
        return json;
    }
}
