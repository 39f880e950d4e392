/*
 * Implements AdDownloadProxy on top of DownloadController, keyed by the caller's downloadId. The
 * file name comes from the URL plus a fixed suffix, and the same name is used both when starting a
 * download and when reporting its path, so the two stay in step. The constructor flag controls
 * whether the download shows a notification.
 */
package com.kwad.sdk.core.download.impl;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import com.ksad.download.DownloadDirProvider;
import com.ksad.download.DownloadTask;
import com.ksad.download.control.DownloadController;
import com.kwad.sdk.core.download.DownloadParams;
import com.kwad.sdk.export.proxy.AdDownloadProxy;
import com.kwad.sdk.utils.FileNameUtils;

import app.crypto2.StringDecoder;

import java.io.File;

public class AdDownloadProxyImpl implements AdDownloadProxy {

    /**
     * Chooses notification visibility for every download this instance starts.
     */
    private boolean showNotification;

    public AdDownloadProxyImpl(boolean showNotification) {
        this.showNotification = showNotification;
    }

    /**
     * Shared by startDownload and getDownloadFilePath so that the saved file and the reported path
     * match.
     */
    private String buildFileName(String url) {
        return FileNameUtils.getName(url) + StringDecoder.decode("");
    }

    @Override
    public void startDownload(Context context, String downloadId, DownloadParams downloadParams) {
        String url = downloadParams.mFileUrl;
        // Empty URLs and URLs that URLUtil.isNetworkUrl rejects (anything but http or https) are
        // ignored without starting a download.
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return;
        }
        DownloadTask.DownloadRequest downloadRequest = new DownloadTask.DownloadRequest(downloadParams.mFileUrl);
        downloadRequest.setDestinationFileName(buildFileName(downloadParams.mFileUrl));
        // The params object travels with the request as its tag.
        downloadRequest.setTag(downloadParams);
        // Uses 3 when notifications are enabled and 0 otherwise.
        downloadRequest.setNotificationVisibility(showNotification ? 3 : 0);
        DownloadController.start(context, downloadId, downloadRequest);
    }

    @Override
    public void pauseDownload(Context context, String downloadId, DownloadParams downloadParams) {
        // Pausing and cancelling use only the downloadId given at start; the params are not
        // consulted.
        DownloadController.pause(context, downloadId);
    }

    @Override
    public void cancelDownload(Context context, String downloadId, DownloadParams downloadParams) {
        DownloadController.cancel(context, downloadId);
    }

    @Nullable
    @Override
    public String getDownloadFilePath(DownloadParams downloadParams) {
        // An empty URL returns null; otherwise the path is built from the download directory and
        // the URL-derived name.
        if (TextUtils.isEmpty(downloadParams.mFileUrl)) {
            return null;
        }
        return DownloadDirProvider.getDownloadDir() + File.separator + buildFileName(downloadParams.mFileUrl);
    }
}
