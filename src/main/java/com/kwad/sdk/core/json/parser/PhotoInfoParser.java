package com.kwad.sdk.core.json.parser;

import app.crypto2.StringDecoder;
import com.kwad.sdk.core.JsonMapper;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.core.response.model.TrendInfo;
import com.kwad.sdk.live.mode.LiveInfo;
import com.kwad.sdk.utils.JsonUtils;

import org.json.JSONObject;

public class PhotoInfoParser implements JsonMapper<PhotoInfo> {
    @Override
    public void parseJson(PhotoInfo photoInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        photoInfo.baseInfo = new PhotoInfo.BaseInfo();
        photoInfo.baseInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        PhotoInfo.VideoInfo videoInfo = new PhotoInfo.VideoInfo();
        photoInfo.videoInfo = videoInfo;
        videoInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        PhotoInfo.CoverInfo coverInfo = new PhotoInfo.CoverInfo();
        photoInfo.coverInfo = coverInfo;
        coverInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        PhotoInfo.AuthorInfo authorInfo = new PhotoInfo.AuthorInfo();
        photoInfo.authorInfo = authorInfo;
        authorInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        TrendInfo trendInfo = new TrendInfo();
        photoInfo.trendInfo = trendInfo;
        trendInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        PhotoInfo.PhotoAd photoAd = new PhotoInfo.PhotoAd();
        photoInfo.photoAd = photoAd;
        photoAd.parseJson(json.optJSONObject(StringDecoder.decode("")));
        LiveInfo liveInfo = new LiveInfo();
        photoInfo.liveInfo = liveInfo;
        liveInfo.parseJson(json.optJSONObject(StringDecoder.decode("")));
        PhotoInfo.TubeEpisode tubeEpisode = new PhotoInfo.TubeEpisode();
        photoInfo.tubeEpisode = tubeEpisode;
        tubeEpisode.parseJson(json.optJSONObject(StringDecoder.decode("")));
    }

    @Override
    public JSONObject toJson(PhotoInfo photoInfo, JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        JsonUtils.putValue(json, StringDecoder.decode(""), photoInfo.baseInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoInfo.videoInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoInfo.coverInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoInfo.authorInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoInfo.trendInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoInfo.photoAd);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoInfo.liveInfo);
        JsonUtils.putValue(json, StringDecoder.decode(""), photoInfo.tubeEpisode);
        return json;
    }
}
