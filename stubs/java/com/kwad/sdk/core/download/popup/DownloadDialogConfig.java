// Stand-in for the KS ad SDK's download popup config: the ad, the root view, the scene and who closes it.
package com.kwad.sdk.core.download.popup;

import com.kwad.sdk.core.download.helper.DownloadHelper;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.view.AdBaseFrameLayout;

public class DownloadDialogConfig {
    public AdBaseFrameLayout rootContainer;
    public AdTemplate adTemplate;
    public int scene;
    public DownloadHelper downloadHelper;
    public DismissListener dismissListener;

    public void release() {
        dismissListener = null;
        downloadHelper = null;
    }
}
