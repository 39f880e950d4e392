// Stand-in for the KS ad SDK's download-finished notification view.
package com.kwad.sdk.api.core;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

public interface ICompletedRemoteView {
    void setIcon(Bitmap bitmap);

    void setName(String name);

    void setStatus(String status);

    void setSize(String size);

    void setInstallText(String text);

    RemoteViews build();
}
