// Stand-in for the KS ad SDK class com.kwad.sdk.live.mode.LiveInfo: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.live.mode;

import com.kwad.sdk.core.response.base.JsonModel;
import java.util.List;

public class LiveInfo extends JsonModel {
    public String liveStreamId;
    public LiveInfo.User user;
    public String playInfo;
    public String audienceCount;
    public String caption;
    public List<LiveInfo.CoverThumbnailUrl> cover_thumbnail_urls;
    public String exp_tag;

    public static class CoverThumbnailUrl extends JsonModel {
        public String cdn;
        public String url;
        public String urlPattern;
    }

    public static class User extends JsonModel {
        public List<LiveInfo.User.HeadUrl> headurls;
        public long user_id;
        public String user_name;

        public static class HeadUrl extends JsonModel {
            public String cdn;
            public String url;
        }
    }
}
