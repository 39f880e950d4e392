// Stand-in for the KS ad SDK's per-ad download helper: the ad that a popup's download handlers work on.
package com.kwad.sdk.core.download.helper;

import android.content.Context;

import com.kwad.sdk.core.response.model.AdTemplate;

public class DownloadHelper {
    public final AdTemplate adTemplate;

    public DownloadHelper(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
    }
}
