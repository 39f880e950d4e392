// Stand-in for the KS ad SDK's download status broadcaster: listeners hear of each ad whose status changed.
package com.kwad.sdk.core.download;

import com.kwad.sdk.core.response.model.AdTemplate;

public class DownloadStatusManager {
    private static final DownloadStatusManager INSTANCE = new DownloadStatusManager();

    public static DownloadStatusManager getInstance() {
        return INSTANCE;
    }

    public void notifyStatusChanged(AdTemplate adTemplate) {
    }
}
