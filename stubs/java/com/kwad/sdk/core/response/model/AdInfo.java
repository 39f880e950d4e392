// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.AdInfo: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;
import java.util.List;

public class AdInfo extends JsonModel {
    public AdInfo.AdBaseInfo adBaseInfo;
    public AdInfo.AdvertiserInfo advertiserInfo;
    public AdInfo.AdConversionInfo adConversionInfo;
    public AdInfo.AdMaterialInfo adMaterialInfo;
    public List<AdInfo.AdTrackInfo> adTrackInfoList;
    public AdInfo.DownloadSafeInfo downloadSafeInfo;
    public int status;
    public int progress;
    public long soFarBytes;
    public long totalBytes;
    public String downloadFilePath;
    public String downloadId;
    public AdInfo.AdPreloadInfo adPreloadInfo;
    public AdInfo.AdSplashInfo adSplashInfo;
    public AdStyleInfo adStyleInfo;
    public AdStyleInfo adStyleInfo2;
    public AdInfo.AdAggregateInfo adAggregateInfo;

    public static class PlayableStyleInfo extends JsonModel {
        public int playableOrientation;
    }

    public static class AdAggregateInfo extends JsonModel {
        public int adAggregateInfo;
    }

    public static class AdBaseInfo extends JsonModel {
        public long creativeId;
        public int adSourceType;
        public long viewCount;
        public int industryFirstLevelId;
        public String adDescription;
        public String installAppLabel;
        public String openAppLabel;
        public String adMarkIcon;
        public String adGrayMarkIcon;
        public String adSourceDescription;
        public int adOperationType;
        public String adActionDescription;
        public String adActionBarColor;
        public int adShowDuration;
        public String appName;
        public String appIconUrl;
        public String appPackageName;
        public int appScore;
        public String appDownloadCountDesc;
        public String appCategory;
        public String appVersion;
        public String corporationName;
        public long packageSize;
        public List<String> appImageUrl;
        public AdInfo.MaterialSize appImageSize;
        public String appDescription;
        public int enableSkipAd;
        public int skipSecond;
        public int ecpm;
        public String videoPlayedNS;
        public String productName;
        public ABParams mABParams;
        public String showUrl;
        public String clickUrl;
        public String convUrl;
        public int adAttributeType;
    }

    public static class AdConversionInfo extends JsonModel {
        public String h5Url;
        public int h5Type;
        public String deeplinkUrl;
        public String appDownloadUrl;
        public String marketUrl;
        public int retryH5TimeStep;
        public String playableUrl;
        public AdInfo.PlayableStyleInfo playableStyleInfo;
        public String callbackUrl;
    }

    public static class AdMaterialInfo extends JsonModel {
        public int materialType;
        public boolean videoVoice;
        public List<AdInfo.AdMaterialInfo.MaterialFeature> materialFeatureList;

        public static class MaterialFeature extends JsonModel {
            public int featureType;
            public String materialUrl;
            public long photoId;
            public String coverUrl;
            public int videoDuration;
            public String firstFrame;
            public String blurBackgroundUrl;
            public String webpCoverUrl;
            public int videoWidth;
            public int videoHeight;
            public long likeCount;
            public long commentCount;
            public int source;
            public String ruleId;
        }
    }

    public static class AdPreloadInfo extends JsonModel {
        public String preloadId;
        public int preloadType;
        public String preloadTips;
        public int validityPeriod;
    }

    public static class AdSplashInfo extends JsonModel {
        public int logoPosition;
        public int skipSecond;
        public int mute;
        public String skipTips;
        public String speakerMuteIconUrl;
        public String speakerIconUrl;
        public int imageDisplaySecond;
    }

    public static class AdTrackInfo extends JsonModel {
        public int type;
        public List<String> urls;
    }

    public static class AdvertiserInfo extends JsonModel {
        public long userId;
        public String userName;
        public String rawUserName;
        public String userGender;
        public String portraitUrl;
        public String adAuthorText;
        public String authorIconGuide;
    }

    public static class DownloadSafeInfo extends JsonModel {
        public String permissionInfo;
        public String appPrivacyUrl;
        public int windowPopType;
        public boolean downloadPauseEnable;
        public String windowPopUrl;
        public boolean webPageTipbarSwitch;
        public String webPageTipbarText;
        public String autoDownloadUrl;
    }

    public static class MaterialSize extends JsonModel {
        public int width;
        public int height;
    }
}
