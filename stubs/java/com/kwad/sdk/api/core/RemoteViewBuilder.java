// Stand-in for the KS ad SDK's notification view builder: RemoteViews over the layout ksad_notification_download.
package com.kwad.sdk.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.kwad.sdk.R;

public class RemoteViewBuilder {
    public static IProgressRemoteView createProgressView(Context context) {
        return new Views(context);
    }

    public static ICompletedRemoteView createCompletedView(Context context) {
        return new Views(context);
    }

    private static final class Views implements IProgressRemoteView, ICompletedRemoteView {
        private final RemoteViews views;

        Views(Context context) {
            views = new RemoteViews(context.getPackageName(), R.layout.ksad_notification_download);
        }

        @Override
        public void setIcon(Bitmap bitmap) {
            if (bitmap != null) {
                views.setImageViewBitmap(R.id.ksad_download_icon, bitmap);
            }
        }

        @Override
        public void setName(String name) {
            views.setTextViewText(R.id.ksad_download_name, name);
        }

        @Override
        public void setStatus(String status) {
            views.setTextViewText(R.id.ksad_download_status, status);
        }

        @Override
        public void setSize(String size) {
            views.setTextViewText(R.id.ksad_download_size, size);
        }

        @Override
        public void setPercentNum(String percent) {
            views.setTextViewText(R.id.ksad_download_percent_num, percent);
        }

        @Override
        public void setProgress(int max, int progress, boolean indeterminate) {
            views.setViewVisibility(R.id.ksad_download_progress, View.VISIBLE);
            views.setProgressBar(R.id.ksad_download_progress, max, progress, indeterminate);
        }

        @Override
        public void setInstallText(String text) {
            views.setTextViewText(R.id.ksad_download_install, text);
        }

        @Override
        public RemoteViews build() {
            return views;
        }
    }
}
