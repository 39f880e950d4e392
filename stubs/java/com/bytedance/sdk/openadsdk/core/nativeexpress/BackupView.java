package com.bytedance.sdk.openadsdk.core.nativeexpress;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.click.AdClickHandler;
import com.bytedance.sdk.openadsdk.core.model.AdModel;
import com.bytedance.sdk.openadsdk.core.model.TouchEvent;
import com.bytedance.sdk.openadsdk.device.AdCommonUtils;

// Stand-in for the TT ad SDK's BackupView (not in the first commit); called members only: the base of
// the views shown when an express ad can't render, which shows the ad's texts and sends taps on its
// views to the ad's click handler. The ad's video player is not rebuilt, so there is no video view.
// Used by ExpressBackupView.
public class BackupView extends FrameLayout {
    public Context context;
    public AdModel adModel;
    public String tag;
    public int width;
    public int height;
    public View closeButton;
    private AdClickHandler clickHandler;

    public BackupView(Context context) {
        super(context);
        this.context = context;
    }

    public void onThemeChanged(int theme) {}

    public void forwardError(int code, TouchEvent error) {}

    public String getTitle() {
        return !TextUtils.isEmpty(adModel.getAdTitle()) ? adModel.getAdTitle() : adModel.getHeadline();
    }

    public String getDescription() {
        return adModel.getDescription();
    }

    public View getVideoView() {
        return null;
    }

    public void bindMediaView(FrameLayout container) {
        View video = getVideoView();
        if (container != null && video != null) container.addView(video);
    }

    /** Sends taps on the view to the ad's click handler (the same handler for all views of this ad). */
    public void bindClickListener(View view, boolean creative) {
        if (view == null || adModel == null) return;
        if (clickHandler == null) {
            clickHandler = new AdClickHandler(context, adModel, tag, AdCommonUtils.getSourceType(tag));
            clickHandler.setPrimaryView(this);
        }
        view.setOnTouchListener(clickHandler);
        view.setOnClickListener(clickHandler);
    }

    public void handleClick() {
        if (clickHandler != null) clickHandler.dispatchClick();
    }
}
