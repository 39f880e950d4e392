// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.PhotoInfo: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;
import com.kwad.sdk.live.mode.LiveInfo;

public class PhotoInfo extends JsonModel {
    public PhotoInfo.BaseInfo baseInfo;
    public PhotoInfo.VideoInfo videoInfo;
    public PhotoInfo.CoverInfo coverInfo;
    public PhotoInfo.AuthorInfo authorInfo;
    public TrendInfo trendInfo;
    public PhotoInfo.PhotoAd photoAd;
    public LiveInfo liveInfo;
    public PhotoInfo.TubeEpisode tubeEpisode;

    public static class PhotoAd extends JsonModel {
        public boolean requestPatchAd;
        public int requestAdWidgetWithPosition;
        public boolean requestRewardContentAd;
        public boolean requestBannerAd;
    }

    public static class AuthorInfo extends JsonModel {
        public long authorId;
        public String kwaiId;
        public String authorName;
        public String rawAuthorName;
        public String authorIcon;
        public String authorGender;
        public String authorText;
        public String authorIconGuide;
    }

    public static class CoverInfo extends JsonModel {
        public String coverUrl;
        public int width;
        public int height;
        public String webpCoverUrl;
        public String blurCoverUrl;
        public String blurBackgroundUrl;
    }

    public static class BaseInfo extends JsonModel {
        public long photoId;
        public int industryFirstLevelId;
        public String title;
        public String shareUrl;
        public int waterMarkPosition;
        public String recoExt;
        public long likeCount;
        public long commentCount;
        public long viewCount;
        public long createTime;
        public String videoDesc;
        public long playTimes;
        public long videoUrlCacheTime;
        public int contentSourceType;
    }

    public static class TubeEpisode extends JsonModel {
        public long tubeId;
        public String tubeName;
        public String episodeName;
        public long playCount;
        public boolean hasTube;
    }

    public static class VideoInfo extends JsonModel {
        public String videoUrl;
        public String manifest;
        public String firstFrame;
        public long duration;
        public int size;
        public int width;
        public int height;
        public double leftRatio;
        public double topRatio;
        public double widthRatio;
        public double heightRatio;
    }
}
