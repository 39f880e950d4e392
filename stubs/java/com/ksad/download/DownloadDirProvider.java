// Stand-in for the KS downloader's context and download folder (the app's external files "ksadsdk" folder).
package com.ksad.download;

import android.content.Context;

import com.kwad.sdk.KsAdSDKImpl;

import java.io.File;

public class DownloadDirProvider {
    public static Context getContext() {
        return KsAdSDKImpl.get().getContext();
    }

    public static String getDownloadDir() {
        Context context = getContext();
        File base = context == null ? null : context.getExternalFilesDir(null);
        if (base == null && context != null) {
            base = context.getFilesDir();
        }
        return base == null ? "" : new File(base, "ksadsdk").getPath();
    }
}
