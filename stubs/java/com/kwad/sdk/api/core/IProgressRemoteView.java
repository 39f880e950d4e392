// Stand-in for the KS ad SDK's download-progress notification view.
package com.kwad.sdk.api.core;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

public interface IProgressRemoteView {
    void setIcon(Bitmap bitmap);

    void setName(String name);

    void setStatus(String status);

    void setSize(String size);

    void setPercentNum(String percent);

    void setProgress(int max, int progress, boolean indeterminate);

    RemoteViews build();
}
