// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.AdTemplate: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.live.mode.LiveInfo;
import java.util.List;

public class AdTemplate extends JsonModel {
    public String mOriginJString;
    public long posId;
    public int type;
    public int contentType;
    public List<AdInfo> adInfoList;
    public PhotoInfo photoInfo;
    public AggregatePageEntranceInfo aggregatePageEntranceInfo;
    public boolean needHide;
    public String impAdExtra;
    public LiveInfo mLiveInfo;
    public long llsid;
    public int positionShow;
    public boolean mIsFromContent;
    public String extra;
    public String mUniqueId;
    public int mBidEcpm;
    public SceneImpl mAdScene;
    public int realShowType;
    public int mInitVoiceStatus;
    public PreloadData mPreloadData;
    public int mMediaPlayerType;
    public boolean mIsTubeEpisodeList;
    public VideoPlayerStatus mVideoPlayerStatus;
    public long mOutClickTimeParam;
    public long mVisibleTimeParam;
    public int mIsLeftSlipStatus;
    public int mPhotoResponseType;
    public PageInfo mPageInfo;
    public String mPcursor;
    public boolean mHasEntryAdClick;
    public boolean mIsNotNeedAvatarGuider;
    public String installFrom;
}
