package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.d_2;
import com.kwad.sdk.core.response.model.PhotoComment;
import com.kwad.sdk.utils.q;

import org.json.JSONObject;

public class PhotoCommentParser implements d_2<PhotoComment> {
    @Override
    public void a(PhotoComment photoComment, JSONObject jsonObject) {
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
    public JSONObject b(PhotoComment photoComment, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        q.a(jsonObject, StringDecoder.decode(""), photoComment.subCommentCount);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.hot);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.likedCount);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.time);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.timestamp);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.content);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.photo_id);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.author_id);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.user_id);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.user_sex);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.comment_id);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.headurl);
        q.a(jsonObject, StringDecoder.decode(""), photoComment.author_name);
        return jsonObject;
    }
}
