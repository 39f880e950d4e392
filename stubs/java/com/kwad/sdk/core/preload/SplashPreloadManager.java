// Stand-in for the KS ad SDK class com.kwad.sdk.core.preload.SplashPreloadManager: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.preload;

import com.kwad.sdk.core.response.base.JsonModel;

public class SplashPreloadManager {

    public static class PreLoadItem extends JsonModel {
        public long cacheTime;
        public long expiredTime;
        public String preloadId;
    }

    public static class PreLoadPara extends JsonModel {
        public long spreadTime;
        public int isValidReturned;
    }
}
