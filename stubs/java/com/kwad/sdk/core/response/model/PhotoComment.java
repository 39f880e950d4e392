// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.PhotoComment: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class PhotoComment extends JsonModel {
    public long subCommentCount;
    public boolean hot;
    public long likedCount;
    public String time;
    public long timestamp;
    public String content;
    public long photo_id;
    public long author_id;
    public long user_id;
    public String user_sex;
    public long comment_id;
    public String headurl;
    public String author_name;
}
