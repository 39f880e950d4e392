// Stand-in for the KS ad SDK's download tips dialog: shows a DownloadDialogView for an ad.
package com.kwad.sdk.core.download.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.kwad.sdk.core.response.model.AdTemplate;

public class DownloadTipsDialog extends Dialog {
    private final AdTemplate adTemplate;
    private final String pageUrl;

    public DownloadTipsDialog(Context context, AdTemplate adTemplate, String pageUrl) {
        super(context);
        this.adTemplate = adTemplate;
        this.pageUrl = pageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new DownloadDialogView(getContext(), this, adTemplate, 0, pageUrl));
    }
}
