package app.download.sdk.engine.core.service;

import android.net.Uri;

import app.download.segment.DownloadInfo;
import app.ipc.service.DownloadInterceptor;

/**
 * The policy an ad's download request carries (AdRequest.payload): gives the content Uri of a
 * downloaded file; it handles none of the finished download's steps itself.
 */
public interface IncludedLabelBinding extends DownloadInterceptor {
    Uri getUri(String eventCategory, String eventLabel);

    @Override
    default boolean validate(DownloadInfo info) {
        return false;
    }

    @Override
    default boolean cancel(DownloadInfo info) {
        return false;
    }

    @Override
    default boolean submit(DownloadInfo info) {
        return false;
    }
}
