/*
 * Shows the download tips dialog's content by inflating a layout and running a web presenter
 * inside its root container. The constructor stores the scene, page URL and host dialog, inflates
 * the layout, then sets the ad template, which also derives the ad info. bind() builds a fresh
 * config and presenter and attaches them to the root view. unbind() releases both. The config's
 * dismiss listener reports the close and dismisses the host dialog.
 */
package com.kwad.sdk.core.download.popup;

import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.kwad.sdk.R;
import com.kwad.sdk.core.download.helper.DownloadHelper;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.report.AdReportManager;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.view.AdBaseContainerView;
import com.kwad.sdk.core.view.AdBaseFrameLayout;
import com.kwad.sdk.mvp.Presenter;

import app.crypto2.StringDecoder;

public class DownloadDialogView extends AdBaseContainerView {
    private AdBaseFrameLayout rootView;
    private Presenter presenter;
    private DownloadDialogConfig config;
    /**
     * Passed unchanged into each config and from there into the web presenter's JS context.
     */
    private final int scene;
    @NonNull
    private AdTemplate adTemplate;
    private AdInfo adInfo;
    private String pageUrl;
    private final Dialog dialog;

    public DownloadDialogView(Context context, @NonNull DownloadTipsDialog dialog, @NonNull AdTemplate adTemplate, int scene, String pageUrl) {
        super(context);
        this.pageUrl = pageUrl;
        this.scene = scene;
        this.dialog = dialog;
        // Inflating here makes rootView available before bind() hands it to the presenter.
        initView(context);
        setAdTemplate(adTemplate);
    }

    private void initView(Context context) {
        FrameLayout.inflate(context, R.layout.ksad_download_dialog_layout, this);
        this.rootView = findViewById(R.id.ksad_root_container);
    }

    /**
     * Built fresh on every bind from the current template. downloadHelper stays null for ads that
     * are not download ads, so the JS handlers that take it receive null.
     */
    private DownloadDialogConfig createConfig() {
        DownloadDialogConfig config = new DownloadDialogConfig();
        config.rootContainer = rootView;
        config.adTemplate = adTemplate;
        config.scene = scene;
        // 只有下载类广告才需要下载服务
        if (AdInfoHelper.isDownloadAd(adInfo)) {
            config.downloadHelper = new DownloadHelper(adTemplate);
        }
        // Reports the close first, then dismisses only while the dialog is still showing, so an
        // already closed dialog is not dismissed a second time.
        config.dismissListener = new DismissListener() {
            @Override
            public void onDismiss() {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                AdReportManager.reportDialogClose(adTemplate);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        return config;
    }

    private Presenter createPresenter() {
        Presenter presenter = new Presenter();
        presenter.addPresenter(new DownloadTipsWebPresenter(pageUrl));
        return presenter;
    }

    @Override
    public void bind() {
        config = createConfig();
        presenter = createPresenter();
        presenter.create(rootView);
        presenter.bind(config);
    }

    /**
     * adInfo is derived here and read by createConfig. A template set after bind() reaches the
     * presenter only on the next bind().
     */
    public void setAdTemplate(@NonNull AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
        adInfo = AdTemplateHelper.getAdInfo(adTemplate);
    }

    @Override
    public void unbind() {
        if (config != null) {
            config.release();
        }

        if (presenter != null) {
            presenter.destroy();
        }
    }


    public void onRelease() {

    }
}
