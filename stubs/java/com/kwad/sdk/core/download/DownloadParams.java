// Stand-in for the KS ad SDK class com.kwad.sdk.core.download.DownloadParams: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.download;

import com.kwad.sdk.core.response.base.JsonModel;

public class DownloadParams extends JsonModel {
    public String mDownloadid;
    public String mAppName;
    public String mPkgname;
    public String mVersion;
    public String mVersionCode;
    public long mAppSize;
    public String mFileMd5;
    public String mFileUrl;
    public String mAppIcon;
    public String mShortDesc;
    public int mTaskId;
    public String filePath;
    public int downloadPlace;
}
