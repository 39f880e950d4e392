/*
 * Variant of DownloadService that, after the base setup, installs a DefaultDownloadCallback when
 * no listener is set. It then replaces the primary scheduler with the secondary one, again linking
 * it back weakly.
 */
package com.ss.android.socialbase.downloader.downloader;

import app.download.callback.DefaultDownloadCallback;
import app.download.callback.DownloadManager2;
import app.download.callback.DownloadService2;

import java.lang.ref.WeakReference;

public class IndependentProcessDownloadService extends DownloadService {
    @Override
    public void onCreate() {
        super.onCreate();
        DownloadManager2.initAppContext(this);
        if (DownloadManager2.listener == null) {
            DownloadManager2.setListener(new DefaultDownloadCallback());
        }
        this.downloadHandler = DownloadManager2.getSecondaryScheduler();
        final WeakReference<DownloadService> weakRef = new WeakReference<>(this);
        ((DownloadService2) this.downloadHandler).serviceRef = weakRef;
    }
}
