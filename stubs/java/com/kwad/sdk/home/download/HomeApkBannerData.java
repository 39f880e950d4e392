// Stand-in for the KS ad SDK class com.kwad.sdk.home.download.HomeApkBannerData: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.home.download;

import com.kwad.sdk.core.response.base.JsonModel;

public class HomeApkBannerData extends JsonModel {
    public String appPackageName;
    public String mAdTemplateUniqueId;
    public String mDownloadFilePath;
    public long mTimeStamp;
}
