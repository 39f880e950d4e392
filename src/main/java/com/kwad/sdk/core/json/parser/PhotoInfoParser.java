package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonParser;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.core.response.model.TrendInfo;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PhotoInfoParser implements JsonParser<PhotoInfo> {
    @Override
    public void parseJson(PhotoInfo photoInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        photoInfo.baseInfo = new PhotoInfo.BaseInfo();
        String baseInfoKey = StringDecoder.decode("");
        photoInfo.baseInfo.parseJson(jsonObject.optJSONObject(baseInfoKey));
        PhotoInfo.VideoInfo videoInfo = new PhotoInfo.VideoInfo();
        photoInfo.videoInfo = videoInfo;
        String videoInfoKey = StringDecoder.decode("");
        videoInfo.parseJson(jsonObject.optJSONObject(videoInfoKey));
        PhotoInfo.CoverInfo coverInfo = new PhotoInfo.CoverInfo();
        photoInfo.coverInfo = coverInfo;
        String coverInfoKey = StringDecoder.decode("");
        coverInfo.parseJson(jsonObject.optJSONObject(coverInfoKey));
        PhotoInfo.AuthorInfo authorInfo = new PhotoInfo.AuthorInfo();
        photoInfo.authorInfo = authorInfo;
        String authorInfoKey = StringDecoder.decode("");
        authorInfo.parseJson(jsonObject.optJSONObject(authorInfoKey));
        TrendInfo trendInfo = new TrendInfo();
        photoInfo.trendInfo = trendInfo;
        String trendInfoKey = StringDecoder.decode("");
        trendInfo.parseJson(jsonObject.optJSONObject(trendInfoKey));
        PhotoInfo.PhotoAd photoAd = new PhotoInfo.PhotoAd();
        photoInfo.photoAd = photoAd;
        String photoAdKey = StringDecoder.decode("");
        photoAd.parseJson(jsonObject.optJSONObject(photoAdKey));
        LiveInfo liveInfo = new LiveInfo();
        photoInfo.liveInfo = liveInfo;
        String liveInfoKey = StringDecoder.decode("");
        liveInfo.parseJson(jsonObject.optJSONObject(liveInfoKey));
        PhotoInfo.TubeEpisode tubeEpisode = new PhotoInfo.TubeEpisode();
        photoInfo.tubeEpisode = tubeEpisode;
        String tubeEpisodeKey = StringDecoder.decode("");
        tubeEpisode.parseJson(jsonObject.optJSONObject(tubeEpisodeKey));
    }

    @Override
    public JSONObject toJson(PhotoInfo photoInfo, JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoInfo.baseInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoInfo.videoInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoInfo.coverInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoInfo.authorInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoInfo.trendInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoInfo.photoAd);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoInfo.liveInfo);
        JsonUtils.putValue(jsonObject, StringDecoder.decode(""), photoInfo.tubeEpisode);
        return jsonObject;
    }
}
