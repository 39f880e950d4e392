// Stand-in for the KS ad SDK's download proxy interface (the host app may hand in its own downloader).
package com.kwad.sdk.export.proxy;

import android.content.Context;

import com.kwad.sdk.core.download.DownloadParams;

public interface AdDownloadProxy {
    void startDownload(Context context, String downloadId, DownloadParams params);

    void pauseDownload(Context context, String downloadId, DownloadParams params);

    void cancelDownload(Context context, String downloadId, DownloadParams params);

    String getDownloadFilePath(DownloadParams params);
}
