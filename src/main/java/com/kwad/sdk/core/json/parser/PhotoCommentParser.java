package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.PhotoComment;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PhotoCommentParser implements JsonParser<PhotoComment> {
    @Override
    public void parseJson(PhotoComment photoComment, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        String subCommentCountKey = StringDecoder.decode("");
        photoComment.subCommentCount = jsonObject.optLong(subCommentCountKey);
        String hotKey = StringDecoder.decode("");
        photoComment.hot = jsonObject.optBoolean(hotKey);
        String likedCountKey = StringDecoder.decode("");
        photoComment.likedCount = jsonObject.optLong(likedCountKey);
        String timeKey = StringDecoder.decode("");
        photoComment.time = jsonObject.optString(timeKey);
        String timestampKey = StringDecoder.decode("");
        photoComment.timestamp = jsonObject.optLong(timestampKey);
        String contentKey = StringDecoder.decode("");
        photoComment.content = jsonObject.optString(contentKey);
        String photoIdKey = StringDecoder.decode("");
        photoComment.photo_id = jsonObject.optLong(photoIdKey);
        String authorIdKey = StringDecoder.decode("");
        photoComment.author_id = jsonObject.optLong(authorIdKey);
        String userIdKey = StringDecoder.decode("");
        photoComment.user_id = jsonObject.optLong(userIdKey);
        String userSexKey = StringDecoder.decode("");
        photoComment.user_sex = jsonObject.optString(userSexKey);
        String commentIdKey = StringDecoder.decode("");
        photoComment.comment_id = jsonObject.optLong(commentIdKey);
        String headUrlKey = StringDecoder.decode("");
        photoComment.headurl = jsonObject.optString(headUrlKey);
        String authorNameKey = StringDecoder.decode("");
        photoComment.author_name = jsonObject.optString(authorNameKey);
    }

    @Override
    public JSONObject toJson(PhotoComment photoComment, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.subCommentCount);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.hot);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.likedCount);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.time);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.timestamp);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.content);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.photo_id);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.author_id);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.user_id);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.user_sex);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.comment_id);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.headurl);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoComment.author_name);
        return jsonObject;
    }
}
