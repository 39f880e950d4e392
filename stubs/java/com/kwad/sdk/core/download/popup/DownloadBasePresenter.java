// Stand-in for the KS ad SDK's base of the download popup's presenters: the popup config handed to bind().
package com.kwad.sdk.core.download.popup;

import com.kwad.sdk.mvp.Presenter;

public class DownloadBasePresenter extends Presenter {
    protected DownloadDialogConfig config;

    @Override
    public void onBind() {
        config = (DownloadDialogConfig) callerContext;
    }
}
